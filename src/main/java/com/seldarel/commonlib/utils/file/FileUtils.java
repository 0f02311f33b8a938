package com.seldarel.commonlib.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * @return the extension of the file name with its dot, e.g. ".mp4"; "" when the name has none
     */
    public static String getFileSuffix(String path) {
        int dot = path.lastIndexOf('.');
        int separator = path.lastIndexOf(File.separatorChar);
        // A dot in a folder name, or a leading dot, gives no suffix. For example, "a.b/c" and
        // "/x/.hidden" give "", while "a.mp4" gives ".mp4".
        if (dot <= separator + 1) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * Deletes the file at path.
     *
     * @return true when it was deleted
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a directory or a missing path, so directories are never deleted here.
        return file.isFile() && file.delete();
    }

    /**
     * Copies the file from to the path to, creating to's folders and replacing an existing file.
     *
     * @return true when the copy was written
     */
    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        // If the folders can't be made, opening the output below throws and the copy returns
        // false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing target. Both streams are closed even when the
        // copy fails, which may leave a partly written target.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the total size in bytes of the files in dir and its sub folders (a file gives its own size)
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // A folder that can't be listed counts as 0 bytes.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
