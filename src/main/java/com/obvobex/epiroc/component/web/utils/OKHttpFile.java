/*
 * Opens the stored body for a URL in an OkHttp-style disk cache directory, decompressing it when
 * the stored headers say it was gzip-encoded.
 */
package com.obvobex.epiroc.component.web.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    public static InputStream getCacheFile(File cacheDir, String url) {
        if (TextUtils.isEmpty(url)) return null;
        // The entry key is the lowercase hex MD5 of the URL's UTF-8 bytes; metadata sits in key.0
        // and the body in key.1, and both must exist.
        String md5 = ByteString.encodeUtf8(url).md5().hex();
        File header = new File(cacheDir.getAbsolutePath(), md5 + "." + ENTRY_METADATA);
        File body = new File(cacheDir.getAbsolutePath(), md5 + "." + ENTRY_BODY);
        if (!header.exists() || !body.exists()) return null;
        try {
            boolean isGzip = false;
            BufferedReader bufferedReader = new BufferedReader(new FileReader(header),1024);
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                // Any header line containing both Content-Encoding and gzip switches the body to a
                // GzipSource.
                if (readLine.contains("Content-Encoding") && readLine.contains("gzip")) {
                    isGzip = true;
                    break;
                }
            }
            bufferedReader.close();
            // The caller owns the returned stream and must close it; a missing entry or any
            // exception gives null.
            if (!isGzip) return new FileInputStream(body);
            Source source = Okio.source(body);
            return Okio.buffer(new GzipSource(source)).inputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
