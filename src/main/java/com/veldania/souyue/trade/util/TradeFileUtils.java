/*
 * Reads a whole file as UTF-8 text, returning an empty string when reading fails.
 */
package com.veldania.souyue.trade.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TradeFileUtils {

    public static String readDataFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
