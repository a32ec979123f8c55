/*
 * Maps a URL to a file extension and then to a MIME type through Android's MimeTypeMap; the
 * extension parser strips fragment, query and path before taking the text after the last dot.
 */
package com.obvobex.epiroc.component.web.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    /**
     * 获取文件后缀
     */
    public static String getFileExtensionFromUrl(String url) {
        // 获取文件名称字符串
        String filename = url.toLowerCase();
        if (!TextUtils.isEmpty(filename)) {
            int fragment = filename.lastIndexOf('#');
            if (fragment > 0) {
                filename = filename.substring(0, fragment);
            }

            int query = filename.lastIndexOf('?');
            if (query > 0) {
                filename = filename.substring(0, query);
            }

            int filenamePos = filename.lastIndexOf('/');
            if (filenamePos >= 0)
                filename = filename.substring(filenamePos + 1);

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (dotPos >= 0) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }
    /**
     * 根据url获取文件MIME类型
     */
    public static String getMimeTypeFromUrl(String url) {
        String ext = getFileExtensionFromUrl(url);
        // An empty extension is passed straight through, so the result is whatever MimeTypeMap
        // returns for it, which is null for an unknown extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * 根据后缀获取文件MIME类型
     */
    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
