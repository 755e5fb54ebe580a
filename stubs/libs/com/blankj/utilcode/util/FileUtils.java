// Stand-in for UtilCode's FileUtils (served only as AndroidX builds; the app is on the support library): file
// name from a path and a human-readable file size ("" when it is not a file).
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    public static String getFileName(String filePath) {
        return filePath == null ? null : filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getFileSize(File file) {
        if (file == null || !file.isFile()) return "";
        double size = file.length();
        String[] units = {"B", "KB", "MB", "GB"};
        int u = 0;
        while (size >= 1024 && u < units.length - 1) {
            size /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[u]);
    }
}
