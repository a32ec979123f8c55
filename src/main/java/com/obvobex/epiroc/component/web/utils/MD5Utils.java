/*
 * Computes MD5 hex digests of strings, turning the digest bytes into two hex digits per byte, in
 * upper case unless asked otherwise.
 */
package com.obvobex.epiroc.component.web.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 默认大写
     * @param origin 原始字符串
     * @return MD5结果
     */
    public static String getMD5(String origin) {
        return getMD5(origin, true);
    }

    /**
     * @param origin  原始字符串
     * @param toUpperCase 是否转为大写
     * @return MD5结果
     */
    public static String getMD5(String origin, boolean toUpperCase) {
        String result = "";
        try {
            // origin.getBytes() uses the platform default charset; any exception is printed and
            // the empty initial result is returned.
            result = bytesToHex(MessageDigest.getInstance("MD5").digest(origin.getBytes()), toUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 字节转字符串
     */
    public static String bytesToHex(byte[] bytes, boolean isUpperType) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so adding 256 maps -1 to 255 (ff); values under 16, such as
            // 10, get a leading zero to give 0a.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }

        return isUpperType ? md5str.toString().toUpperCase() : md5str.toString().toLowerCase();
    }

}
