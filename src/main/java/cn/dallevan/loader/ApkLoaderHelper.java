/*
 * Extracts a bundled APK from the app's assets into a local directory, copying only when the
 * existing copy's MD5 differs from the checksum in the asset list file. It also reads the
 * entry-class metadata value, either from the installed app's manifest or from an APK archive on
 * disk. extractAssetIfChanged loads the list, hashes any existing copy with computeFileMd5, and
 * copies on mismatch. I/O and lookup failures come back as null or false rather than being thrown.
 */
package cn.dallevan.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

class ApkLoaderHelper {

    static final String SDK_FOLDER = "dallevan";
    static final String SDK_ASSET_FOLDER = "dallevan";
    /**
     * The asset dallevan/list is a Properties file that maps each extractable file name to its
     * expected MD5 in hex.
     */
    private static final String LIST_FILE_NAME = "list";
    private static final String DEFAULT_TAG = "a";
    static final String PORT_NAME = "port";

    /**
     * Streams the file in 1024-byte chunks through MD5 and returns the lowercase hex digest.
     * Returns null when the path is not a regular file or when any read or digest error occurs.
     */
    private final String computeFileMd5(File file) {
        if (!file.isFile())
            return null;

        MessageDigest digest;
        byte buffer[] = new byte[1024];
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;

            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return toHex(digest.digest());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writes two hex characters per byte, high nibble first. Example: byte -1 becomes int -1, (k
     * >>> 4) & 0x0F gives 15 and k & 0x0F gives 15, so the output is "ff". A 16-byte MD5 therefore
     * becomes 32 lowercase characters, and list entries must match that case.
     */
    private final String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final int length = bytes.length;
        final char[] buffer = new char[length * 2];
        for (int i = 0, j = 0, k; i < length; ++i) {
            k = bytes[i];
            buffer[j++] = HEX_DIGITS[(k >>> 4) & 0x0F];
            buffer[j++] = HEX_DIGITS[k & 0x0F];
        }
        return new String(buffer);
    }

    /**
     * Prints any IOException instead of propagating it and ignores null, so finally blocks can
     * pass streams that were never opened.
     */
    private final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the package lookup fails or the app has no metadata bundle; a missing key
     * also yields null.
     */
    public final String readEntryClass(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return null;
            }
            return applicationInfo.metaData.getString("entry-class");
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }
        return null;
    }

    /**
     * Parses the archive without installing it. Any exception, such as an archive that yields no
     * package info or no metadata, ends in null after a stack trace.
     */
    public final String readEntryClassFromApk(Context context, String path) {
        String className = null;

        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                    PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = info.applicationInfo;
            className = applicationInfo.metaData.getString("entry-class");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }

    public final boolean extractAssetIfChanged(AssetManager am, String srcFileName, String dstPath, String dstFileName) {
        FileOutputStream fos = null;
        InputStream is = null;

        String listFilePath = SDK_ASSET_FOLDER + File.separator + LIST_FILE_NAME;
        Properties properties = new Properties();
        try {
            is = am.open(listFilePath);
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
            // If the checksum list cannot be opened or parsed, the destination is left untouched.
            return false;
        } finally {
            closeQuietly(is);
        }

        // The list is keyed by the destination name, for example "port.apk"; a missing or empty
        // entry counts as failure.
        String assetMd5 = properties.getProperty(dstFileName);
        if (assetMd5 == null || "".equals(assetMd5)) {
            LogHelper.e("LoaderHelper", "Read asset " + listFilePath + " failed.");
            return false;
        }

        String dstFullPath = dstPath + File.separator + dstFileName;

        File portDstFile = new File(dstFullPath);
        if (portDstFile.exists()) {
            // TextUtils.equals is null-safe, so a local file that cannot be hashed never matches
            // and is deleted and rewritten.
            String localPortMd5 = computeFileMd5(portDstFile);
            if (TextUtils.equals(localPortMd5, assetMd5))
                return true;

            portDstFile.delete();
        }

        File destDir = new File(dstPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // the asset is looked up by the destination file name
        String srcPortPath = SDK_ASSET_FOLDER + File.separator + dstFileName;
        try {
            is = am.open(srcPortPath);
            fos = new FileOutputStream(dstFullPath, false);
            byte[] buf = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until end of stream; append is false, so any stale
            // content is truncated.
            while ((read = is.read(buf)) > 0) {
                fos.write(buf, 0, read);
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }

        return true;
    }


}
