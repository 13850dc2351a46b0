/*
 * Static wrapper around a single java.util.logging Logger named after this class. info, warning
 * and severe forward at the matching level, and the two setters attach extra output handlers to
 * that same logger.
 */
package com.limelight;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * @Title: LimeLog
 * @Package com.limelight
 * @Description: Lime 提供用于记录 lime 信息的包装函数, 和原来的 java.util.logging.Logger 使用方式差不多.
 */
public class LimeLog {
    private static final Logger LOGGER = Logger.getLogger(LimeLog.class.getName());

    public static void info(String str) {
        LOGGER.info(str);
    }

    public static void warning(String str) {
        LOGGER.warning(str);
    }

    public static void severe(String str) {
        LOGGER.severe(str);
    }

    /**
     * FileHandler throws IOException if the file cannot be opened; each call adds another handler,
     * so calling twice writes every message twice.
     */
    public static void setFileHandler(String path) throws IOException {
        LOGGER.addHandler(new FileHandler(path));
    }

    /**
     * Adds the handler alongside any already attached rather than replacing them.
     */
    public static void setHandler(Handler handler) throws IOException {
        LOGGER.addHandler(handler);
    }
}
