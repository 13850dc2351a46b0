/*
 * Validates email, phone and password strings with fixed regular expressions, joins a map into a
 * query string, collects web links from text, cuts text to a short first-line excerpt, and
 * computes MD5 or SHA-1 digests of strings or files. Every digest helper passes its raw bytes
 * through toHex, so hex results are lowercase with two characters per byte. Digest failures are
 * swallowed and come back as an empty string or empty array.
 */
package com.zenneno.gamecc.util;

import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class StrUtils {
    /**
     * Lookup table for toHex: a nibble value from 0 to 15 picks its lowercase hex digit.
     */
    private static final String HEX_STR = "0123456789abcdef";
    private static String kEmailReg = "^[a-zA-Z0-9][a-zA-Z0-9_.]*@[\\w]+(\\.[\\w]+)*(\\.[\\w]{2,3})$";
    /**
     * Only 8 to 14 plain digits; a leading plus, spaces or dashes make the match fail.
     */
    private static String kPhoneNumReg = "^[0-9]{8,14}$";
    /**
     * Between 6 and 20 characters, each a word character or one of the listed symbols.
     */
    private static String kPasswordReg = "^[\\w!@#$%^&*()-= _+\\[\\]{}\\\\|;':\",./<>?]{6,20}+$";
    public static final int BUFFER_SIZE = 48*1024;

    public static boolean checkEmail(String email) {
        return email != null && email.matches(kEmailReg);
    }

    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches(kPhoneNumReg);
    }

    public static boolean checkPassword(String password) {
        return password != null && password.matches(kPasswordReg);
    }

    /**
     * Entries follow the map's iteration order and are joined with "&". Only values are encoded
     * and keys go in raw, so {q: "a b"} gives "q=a+b"; if encoding throws, the raw value is kept.
     */
    public static String urlEncodeUTF8(Map<String,String> map, boolean encoder) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String,String> entry : map.entrySet()) {
            if (sb.length() > 0)
                sb.append("&");

            String key = entry.getKey();
            String value = entry.getValue();

            if (encoder) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            sb.append(key + "=" + value);
        }

        return sb.toString();
    }

    public static String[] extractLinks(String text) {
        List<String> links = new ArrayList<>();
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            links.add(m.group());
        }

        return links.toArray(new String[links.size()]);
    }

    public static String excerpt(String text) {
        // Splits on LF or CRLF; text made only of line breaks splits into no elements and is kept
        // whole.
        String[] lines = text.split("\\r?\\n");
        text = lines.length > 0 ? lines[0]:text;
        // A 55-character first line comes back as its first 40 characters.
        return text.length() > 40 ? text.substring(0, 40):text;
    }

    public static String fileMD5Hex(String filePath) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            try (InputStream is = new FileInputStream(filePath)) {
                BufferedInputStream bis = new BufferedInputStream(is);
                // Hashes 48 KiB at a time, so large files are never loaded whole.
                byte[] buffer = new byte[BUFFER_SIZE];
                int nread;
                while ((nread = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    if (null != digest) {
                        digest.update(buffer, 0, nread);
                    }
                }
            }

            return toHex(digest.digest());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when opening or reading the file, or getting the MD5 algorithm, failed.
        return "";
    }

    public static String toHex(byte[] raw) {
        StringBuilder hex = new StringBuilder(raw.length << 1);

        for (int i = 0; i < raw.length; i++) {
            // Masking before the shift keeps the index in 0-15 despite Java's signed bytes: byte
            // 0xA7 (-89) yields 10 and then 7, so "a7".
            hex.append(HEX_STR.charAt((raw[i] & 0xf0) >> 4));
            hex.append(HEX_STR.charAt(raw[i] & 0x0f));
        }

        return hex.toString();
    }

    public static byte[] toMD5(byte[] raw) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(raw);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[] {};
        }
    }

    public static String toMD5Hex(String raw) {
        // getBytes uses the platform default charset; a missing algorithm gives an empty array and
        // so an empty string.
        return toHex(toMD5(raw.getBytes()));
    }

    public static byte[] toSHA1(byte[] raw) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(raw);
            return digest.digest();

        } catch (NoSuchAlgorithmException e) {
            return new byte[] {};
        }
    }
    public static String toSHA1Hex(String raw) {
        return toHex(toSHA1(raw.getBytes()));
    }
}
