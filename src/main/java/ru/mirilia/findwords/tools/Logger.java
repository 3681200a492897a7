/*
 * Singleton that keeps a timestamped text log in memory for later retrieval. It is built on first
 * use and logs the app version right away, so Helper.init must have run first.
 */
package ru.mirilia.findwords.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger {
    private static final Logger ourInstance = new Logger();
    private final SimpleDateFormat df;
    private Calendar now;
    private StringBuilder messages;

    public static Logger getInstance() {
        return ourInstance;
    }

    private Logger() {
        this.messages = new StringBuilder();
        this.df = new SimpleDateFormat("HH:mm:ss", Locale.US);
        now = Calendar.getInstance();
        log("Version: " + Helper.getVersion());
    }

    public void log(String message) {
        now = Calendar.getInstance();
        message = String.format("\n%s %s", df.format(now.getTime()), message);
        // Once the buffer reaches 10240 characters it is dropped and started fresh, so only the
        // recent part is kept.
        if (messages.length() >= 10240) {
            messages = new StringBuilder();
        }
        messages.append(message);
    }

    /**
     * Goes only to Logcat; nothing is added to the buffer.
     */
    public void log(String TAG, String message) {
        Log.i(TAG, message);
    }

    public void logStack(String message) {
        now = Calendar.getInstance();
        message = String.format("\n%s %s", df.format(now.getTime()), message);
        messages.append(message);

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            messages.append(stackTraceElement);
            messages.append("\n");
        }
    }

    /**
     * Returns the live builder, not a copy, so later log calls change what the caller holds.
     */
    public StringBuilder getMessages() {
        return messages;
    }
}
