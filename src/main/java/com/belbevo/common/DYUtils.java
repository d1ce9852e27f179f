/*
 * Static helpers: one turns bytes into lowercase hex, and the other returns a string's MD5 digest
 * in that form, or "" if MD5 is unavailable.
 */
package com.belbevo.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具。
 */
public class DYUtils {

    // 字节转小写十六进制
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns a negative byte into 0..255, so -1 becomes 255 and prints "ff", always
            // two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // 字符串的MD5（十六进制）
    public static String getMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            return toHex(md.digest(text.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
