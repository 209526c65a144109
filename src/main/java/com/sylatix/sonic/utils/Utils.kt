package com.sylatix.sonic.utils

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {
    // Sorts as text in time order, which the analytics rely on.
    private const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    private fun utcFormat() = SimpleDateFormat(TIME_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun deviceHapticSupport(context: Context): Boolean {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        return vibrator?.hasVibrator() == true
    }

    fun volumeLevel(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun getCurrentTimestampInUtc(): Long = System.currentTimeMillis()

    fun getTimeInFormattedString(time: Long): String = utcFormat().format(Date(time))

    fun convertFormattedToDate(formatted: String): Date = utcFormat().parse(formatted)!!

    fun removeTimeFromCalendar(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    fun getNextMonthDayOneFromTheDate(calendar: Calendar): Calendar {
        val next = calendar.clone() as Calendar
        next.set(Calendar.DAY_OF_MONTH, 1)
        next.add(Calendar.MONTH, 1)
        return next
    }

    fun getNextQuarterDayOneFromTheDate(calendar: Calendar): Calendar {
        val next = calendar.clone() as Calendar
        next.set(Calendar.DAY_OF_MONTH, 1)
        next.add(Calendar.MONTH, 3 - next.get(Calendar.MONTH) % 3)
        return next
    }
}
