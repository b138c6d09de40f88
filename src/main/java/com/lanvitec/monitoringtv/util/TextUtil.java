/*
 * Reads a whole text file into one String, using the platform default charset, in a class that
 * cannot be instantiated.
 */
package com.lanvitec.monitoringtv.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * Description: 文本操作相关类
 */
public class TextUtil {

    private TextUtil() {
        throw new UnsupportedOperationException("TextUtil cannot be instantiated");
    }

    /**
     * 打开文件
     */
    public static String openText(String pathName) {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(pathName));
            reader = new BufferedReader(inputStreamReader);
            StringBuffer strBuffer = new StringBuffer();

            String line;
            // readLine strips line terminators and none are added back, so the lines run together:
            // a file holding "ab", newline, "cd" returns "abcd".
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }
            return strBuffer.toString();
        } catch (Exception e) {
            // Any failure is printed and ends with null being returned, so callers cannot tell a
            // missing file from an unreadable one.
            e.printStackTrace();
        } finally {
            try {
                // Both readers are closed in the finally block on success and on failure. A close
                // error is only printed and does not change the result.
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
