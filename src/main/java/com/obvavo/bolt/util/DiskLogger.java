package com.obvavo.bolt.util;

import android.util.Log;

import com.obvavo.bolt.Ioc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one line per message to log.txt in the app's files directory.
 */
public class DiskLogger
{
    public static final String LogFileName = "log.txt";
    private static final String TAG = "DiskLogger";

    /**
     * level is an android.util.Log priority (2 = VERBOSE ... 7 = ASSERT). A line reads
     * "2024-01-31 13:05:00.123 V message".
     */
    public static synchronized void LogToDisk(String message, int level)
    {
        File logFile = new File(Ioc.context().getFilesDir(), LogFileName);
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());

        try (FileWriter writer = new FileWriter(logFile, true))
        {
            writer.write(timestamp + " " + levelName(level) + " " + message + "\n");
        }
        catch (IOException e)
        {
            // Losing a log line is not worth failing the caller for.
            Log.e(TAG, "Failed to write to " + logFile.getPath(), e);
        }
    }

    private static String levelName(int level)
    {
        switch (level)
        {
            case Log.VERBOSE: return "V";
            case Log.DEBUG:   return "D";
            case Log.INFO:    return "I";
            case Log.WARN:    return "W";
            case Log.ERROR:   return "E";
            case Log.ASSERT:  return "A";
        }

        return String.valueOf(level);
    }
}
