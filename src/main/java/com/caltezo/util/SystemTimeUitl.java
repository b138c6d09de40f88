package com.caltezo.util;

import android.app.AlarmManager;
import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Sets the device clock and its display settings. These need the system's SET_TIME and settings
 * permissions; without them the calls throw SecurityException.
 */
public final class SystemTimeUitl {

    private SystemTimeUitl() {
        throw new UnsupportedOperationException("SystemTimeUitl cannot be instantiated");
    }

    public static void set24Hour(Context context) {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    /**
     * @param month 1 to 12
     */
    public static void setSysDate(Context context, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setTime(context, calendar.getTimeInMillis());
    }

    public static void setSysTime(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setTime(context, calendar.getTimeInMillis());
    }

    public static void setAutoDateTime(Context context, boolean auto) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, auto ? 1 : 0);
    }

    private static void setTime(Context context, long millis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setTime(millis);
        }
    }
}
