package com.selveno.sunnyscope.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to the app's log file (log.txt in its files folder, set once at start by init).
 */
public class LogFileUtil {

    private static File logFile;

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "log.txt");
    }

    /**
     * Writes the time and the text as one line. Never throws: a line that can't be written is
     * dropped.
     */
    public static synchronized void logToFile(String text) {
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
