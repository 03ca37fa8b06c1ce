/*
 * Formats millisecond timestamps in several ways. Fixed patterns go through SimpleDateFormat, the
 * device's own date and time formats go through Android's DateFormat with a fixed-pattern
 * fallback, and arbitrary zones go through Joda-Time. It also sorts a timestamp into today,
 * yesterday or other for grouping. The public patterns can be read from outside but set only
 * inside the object.
 */
package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

object DateFormatter
{
    var datePattern = "dd/MM/yyyy"
        private set
    private var timePattern = "HH:mm"

    var dateTime12hPattern = "dd/MM/yyyy hh:mm a "
        private set
    var dateTimePattern = "dd/MM/yyyy HH:mm "
        private set
    private var dateTimeSecondsPattern = "dd/MM/yyyy HH:mm:ss "
    private var timeDatePattern = "HH:mm:ss dd/MM/yyyy"

    var time12hPattern = "hh:mm a"
        private set
    var time24hPattern = "HH:mm"
        private set

    fun getRelativeDayLabel(dateTimeMilliseconds: Long): String
    {
        // Returns fixed keys, not localised text. Adding one day and asking isToday detects
        // yesterday: yesterday at 23:00 plus 24 hours falls today. Future dates and anything older
        // give "others".
        return if (DateUtils.isToday(dateTimeMilliseconds))
        {
            "today"
        }
        else if (DateUtils.isToday(dateTimeMilliseconds + DateUtils.DAY_IN_MILLIS))
        {
            "yesterday"
        }
        else "others"
    }

    fun formatMillis(dateTimeInMilliseconds: Long, mask: String): String
    {
        // A new formatter is built on each call with the default locale and time zone. An invalid
        // mask throws IllegalArgumentException.
        val formatter = SimpleDateFormat(mask)
        return formatter.format(dateTimeInMilliseconds)
    }
    fun formatDateTimeLocale(context: Context, timeMilliseconds: Long): String
    {
        return try
        {
            val dateFormat = DateFormat.getDateFormat(context.applicationContext)
            val timeFormat = DateFormat.getTimeFormat(context.applicationContext)
            // Both formats follow the user's system settings, including the 12- or 24-hour clock
            // for the time part. On any exception the fixed pattern with seconds is used instead.
            dateFormat.format(timeMilliseconds) + " " + timeFormat.format(timeMilliseconds)
        }
        catch (e: Exception)
        {
            formatMillis(timeMilliseconds, dateTimeSecondsPattern)
        }
    }
    fun formatDateTimeLocaleSpaced(context: Context, timeMilliseconds: Long): String
    {
        return try
        {
            val dateFormat = DateFormat.getDateFormat(context.applicationContext)
            val timeFormat = DateFormat.getTimeFormat(context.applicationContext)
            // Two spaces separate date and time here, and the fallback puts the time before the
            // date.
            dateFormat.format(timeMilliseconds) + "  " + timeFormat.format(timeMilliseconds)
        }
        catch (e: Exception)
        {
            formatMillis(timeMilliseconds, timeDatePattern)
        }
    }
    fun formatInZone(millis: Long, zoneOffset: String?, format: String): String
    {
        // A null zoneOffset selects Joda's default zone, and an unknown ID throws
        // IllegalArgumentException. Region IDs such as "Europe/Paris" and offsets such as "+02:00"
        // are both accepted.
        val dateTime = DateTime(millis).withZone(DateTimeZone.forID(zoneOffset))
        return dateTime.toString(DateTimeFormat.forPattern(format))
    }
}
