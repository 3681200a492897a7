/*
 * Static formatting helpers for dates, byte counts and elapsed times.
 */
package ru.mirilia.findwords.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTools {
    private static DateFormat dfISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    private static DateFormat forSQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Date iso8601ToDate(String s) throws ParseException {
        return dfISO8601.parse(s);
    }

    public static String dateToSQL(Date date) {
        return forSQL.format(date);
    }

    public static String humanReadableByteCount(long bytes) {
        // Anything under 1 KB shows as a dash. Otherwise the count is given in megabytes with one
        // decimal, so 1572864 gives "1.5", using the default locale's decimal mark.
        if (bytes < 1024) return "-";
        return String.format("%.1f", bytes / (float) (1024 * 1024));
    }

    public static String intToTime(int value) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(timeZone);
        // The int is read as milliseconds and formatted in UTC, so 3723000 gives "01:02:03". A day
        // or more wraps around, so 90000000 gives "01:00:00".
        Date date = new Date(value);
        return dateFormat.format(date);
    }
}
