package com.seldarel.commonlib.utils.file;

import java.io.File;

public class DirUtils {

    /**
     * Deletes a directory with everything in it (or a single file).
     *
     * @return true when nothing is left at that path
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Children are deleted first because a non-empty directory can't be deleted. A path that
        // is already gone also counts as success.
        return dir.delete() || !dir.exists();
    }
}
