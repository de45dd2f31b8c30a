package com.torbenix.ejoysdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtil {

    public static final int CODE_FILE_NOT_EXISTS = -1;
    public static final int CODE_READ_FAILED = -2;

    /**
     * Lists the assets under dir as {"path": name relative to base, "is_dir": ..}; with recursive
     * the entries of the sub dirs follow each dir.
     */
    public static ArrayList<JSONObject> listAssetFiles(Context context, String dir, String base, boolean recursive) {
        ArrayList<JSONObject> result = new ArrayList<>();
        listAssetFiles(context.getAssets(), dir, base, recursive, result);
        return result;
    }

    private static void listAssetFiles(AssetManager assets, String dir, String base, boolean recursive,
                                       ArrayList<JSONObject> result) {
        String[] names;
        try {
            names = assets.list(dir == null ? "" : dir);
        } catch (IOException e) {
            LogUtil.w("FileUtil", "listAssetFiles " + dir + " failed: " + e.getMessage());
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            String path = StringUtil.joinPath(dir, name);
            boolean isDir = false;
            try {
                String[] children = assets.list(path);
                isDir = children != null && children.length > 0;
            } catch (IOException e) {
                // a file
            }
            String relative = path;
            String trimmedBase = StringUtil.trimSeparator(base);
            if (!StringUtil.isEmpty(trimmedBase) && path.startsWith(trimmedBase + "/")) {
                relative = path.substring(trimmedBase.length() + 1);
            }
            JSONObject item = new JSONObject();
            try {
                item.put("path", relative);
                item.put("is_dir", isDir);
            } catch (JSONException e) {
                continue;
            }
            result.add(item);
            if (isDir && recursive) {
                listAssetFiles(assets, path, base, true, result);
            }
        }
    }

    /** The text of the file as extObj; a failure code when it is missing or unreadable. */
    public static ResultInfo readFileContent(String path) {
        if (StringUtil.isEmpty(path) || !new File(path).isFile()) {
            return new ResultInfo(CODE_FILE_NOT_EXISTS, "file not exists: " + path, null);
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new ResultInfo(0, null, out.toString("UTF-8"));
        } catch (IOException e) {
            return new ResultInfo(CODE_READ_FAILED, "read failed: " + e.getMessage(), null);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /** Deletes the file, or the dir with all it holds. */
    public static void removeFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeFile(child);
            }
        }
        file.delete();
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            LogUtil.w("FileUtil", "copyFile failed: " + e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }
}
