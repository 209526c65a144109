/*
 * Maps one-letter codes to calendar parts, ignoring letter case.
 */
package com.sylatix.sonic.utils.calendar

enum class CalendarPart(var calendarPartValue: Char? = null) {
    MONTH('m'),
    QUARTER('q');


    companion object {

        fun getCalendarPartForValue(
            calendarPartValue: Char
        ): CalendarPart {
            // Any character matching neither code, such as 'x', yields MONTH instead of failing.
            return values().find{ it.calendarPartValue?.equals(other = calendarPartValue, ignoreCase = true) == true } ?: CalendarPart.MONTH
        }
    }

}
