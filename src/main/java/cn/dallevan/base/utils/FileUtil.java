/*
 * Static helpers over java.io.File for deleting, creating, probing, sizing, listing, reading and
 * writing paths, plus reading bundled assets through AppContextHelper. Most String-path methods
 * return early (false, null, true or nothing) when StringUtil.isEmpty reports the path empty.
 * write relies on ensureNewFile, so each write goes to a file that was just recreated empty with
 * its parent folders in place. I/O errors are printed and swallowed rather than thrown, so callers
 * see them only as a null result or missing data.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtil {

    /**
     * The FilePath overload delegates through toString; a null path is ignored.
     */
    public static void deleteIfExist(FilePath path){
        if (path == null)
            return;

        deleteIfExist(path.toString());
    }

    public static void deleteIfExist(String path){
        if (StringUtil.isEmpty(path)) {
            return;
        }

        try {
            // File.delete reports failure by returning false, which is ignored here; the catch
            // covers exceptions such as a SecurityException.
            new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a directory exists at path afterwards. A regular file in the way is
     * deleted and replaced by one directory via mkdir, since its parent already exists. A missing
     * path gets all missing ancestors via mkdirs.
     */
    public static boolean ensureFolder(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        File d = new File(path);
        if (d.exists()) {
            if (d.isFile()) {
                d.delete();
                return d.mkdir();
            }
            return true;
        } else {
            return d.mkdirs();
        }
    }

    /**
     * Deletes any existing file at filePath and creates an empty one in its place, returning it,
     * or null on an empty path or IOException. When the parent folder is missing it is created and
     * the file is made right away; otherwise control falls through to the shared createNewFile.
     */
    public static File ensureNewFile(String filePath){
        if(StringUtil.isEmpty(filePath)){
            return null;
        }

        File file = new File(filePath);
        try {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    // the parent folder is created first, then the file itself
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    return file;
                }
            }
            else {
                file.delete();
            }
            file.createNewFile();

            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean exist(FilePath path) {
        return exist(path.toString());
    }

    public static boolean exist(String path){
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        return new File(path).exists();
    }

    /**
     * 获取文件的大小 ，单位byte
     */
    public static long getDirSize(File dir) {
        // Sums file lengths recursively, and each subdirectory adds its own File.length value as
        // well as its contents. A null, non-directory or unlistable dir yields 0. For example, a
        // folder holding a 100-byte file and a subfolder with a 50-byte file gives 150 plus the
        // subfolder's length.
        long dirSize = 0;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }

            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file);
                }
            }
        }

        return dirSize;
    }

    /**
     * An empty path, a missing path and a regular file all count as empty; only a directory that
     * lists at least one child returns false.
     */
    public static boolean isDirEmpty(String path){
        if(StringUtil.isEmpty(path)){
            return true;
        }

        File d = new File(path);
        if(d.exists() && d.isDirectory()){
            File[] children = d.listFiles();
            if(children == null || children.length == 0){
                return true;
            }
        }
        else{
            return true;
        }

        return false;
    }

    /**
     * Depth-first walk that appends every non-directory under dir to container, or dir itself when
     * it is not a directory; directories themselves are never added.
     */
    public static void listFiles(File dir, List<File> container) {
        if (dir == null || container == null) {
            return;
        }

        if (!dir.isDirectory()) {
            container.add(dir);
            return;
        }

        File[] children = dir.listFiles();
        if (children == null || children.length <= 0) {
            return;
        }

        for (File item: children) {
            listFiles(item, container);
        }
    }

    public static void listFiles(File dir, List<File> container, FileFilter filter) {
        if (dir == null || container == null) {
            return;
        }

        if (!dir.isDirectory()) {
            container.add(dir);
            return;
        }

        // The filter is applied at every level, so a directory it rejects is not descended into;
        // it must accept directories for their contents to be reached.
        File[] children = dir.listFiles(filter);
        if (children == null || children.length <= 0) {
            return;
        }

        for (File item: children) {
            listFiles(item, container, filter);
        }
    }

    /**
     * Returns the whole file as bytes, or null for a null path or a missing file. If reading fails
     * midway, the exception is printed and the bytes read so far are still returned, because
     * toByteArray still works after out is closed.
     */
    public static byte[] read(String path){
        if(path == null){
            return null;
        }

        File file = new File(path);
        if(file.exists()){
            FileInputStream in = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                in = new FileInputStream(path);
                byte[] buf = new byte[1024];
                for (int len; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(in);
                StreamUtil.close(out);
            }
            return out.toByteArray();
        }

        return null;
    }

    /**
     * Reads the named asset fully through the assets object from AppContextHelper, returning null
     * if it cannot be opened or read.
     */
    public static byte[] readAssetFile(String fileName) {

        InputStream in = null;
        ByteArrayOutputStream output = null;
        try {
            in = AppContextHelper.assets().open(fileName);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            return output.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(in);
            StreamUtil.close(output);
        }

        return null;
    }

    /**
     * Replaces the file at path with bytes; nothing is written when ensureNewFile returns null,
     * and errors are only printed.
     */
    public static void write(String path, byte[] bytes){
        FileOutputStream fileOut = null;
        try {
            File file = ensureNewFile(path);
            if (file == null) {
                return;
            }
            fileOut = new FileOutputStream(file);
            fileOut.write(bytes);
            fileOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(fileOut);
        }
    }
}
