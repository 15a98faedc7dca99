/*
 * Static helpers for the app's data path and its cache directories: the internal cache and, when
 * available, the external one. Both the size and the delete helpers walk each cache directory
 * recursively.
 */
package com.bases.config;

import com.bases.BaseApplication;

import java.io.File;

/**
 * 基础配置: 数据目录与缓存
 */
public class AppConfig {

    /** 程序数据目录(数据库等) */
    public static final String APP_DATA_PATH = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;

    /** 清除缓存(图片、网络、日志等缓存目录下的文件) */
    public static void deleteCache() {
        for (File dir : getCacheDirs())
            deleteFiles(dir);
    }

    /** 缓存大小(字节) */
    public static long getCacheDirSize() {
        long size = 0;
        for (File dir : getCacheDirs())
            size += getSize(dir);
        return size;
    }

    private static File[] getCacheDirs() {
        BaseApplication app = BaseApplication.getInstance();
        // getExternalCacheDir returns null when shared storage is unavailable, and then only the
        // internal cache is used.
        File ext = app.getExternalCacheDir();
        return ext == null ? new File[]{app.getCacheDir()} : new File[]{app.getCacheDir(), ext};
    }

    /**
     * Sums file lengths depth first. A directory whose listing is null adds 0.
     */
    private static long getSize(File file) {
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                size += getSize(f);
        return size;
    }

    /**
     * Deletes the contents but keeps dir itself. Subdirectories are emptied before their own
     * delete, because File.delete removes only empty directories.
     */
    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                deleteFiles(f);
            f.delete();
        }
    }
}
