/*
 * Filesystem helpers: one walks a directory tree recursively, deleting every file and optionally
 * the directories themselves, and one pumps bytes from an input stream to an output stream and
 * then closes both.
 */
package com.obvobex.epiroc.component.web.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void deleteDirs(String path, boolean deleteDir) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists()) return;
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                // The recursion passes deleteDir down, so with false only files are removed and
                // the empty directory tree is left in place.
                deleteDirs(f.getAbsolutePath(), deleteDir);
            } else {
                f.delete();
            }
        }
        if (deleteDir) file.delete();
    }

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        int length;
        byte[] bytes = new byte[512];   //每次读取512个字节
        // Both streams are closed in finally even when a read or write throws, so the caller must
        // not use either stream afterwards.
        try {
            while ((length = inputStream.read(bytes)) != -1) {  //每次读到的字节的长度将已经存到bytes数组中...
                outputStream.write(bytes, 0, length);
            }
        } finally {
            //关闭流
            inputStream.close();
            outputStream.close();
        }
    }
}
