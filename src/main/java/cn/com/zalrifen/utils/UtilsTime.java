package cn.com.zalrifen.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts and week ranges.
 */
public class UtilsTime {

    /**
     * The day a week starts on.
     */
    public enum WeekDay {
        MonDay(Calendar.MONDAY),
        TuesDay(Calendar.TUESDAY),
        WednesDay(Calendar.WEDNESDAY),
        ThursDay(Calendar.THURSDAY),
        FriDay(Calendar.FRIDAY),
        SaturDay(Calendar.SATURDAY),
        SunDay(Calendar.SUNDAY);

        private final int calendarDay;

        WeekDay(int calendarDay) {
            this.calendarDay = calendarDay;
        }
    }

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Seconds as "HH:mm:ss": 3725 gives "01:02:05".
     */
    public static String getTimeFromSec(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    /**
     * The current week: {first day, last day} as "yyyy-MM-dd", the week starting on weekDay.
     * The boolean has no effect.
     */
    public static String[] caleCurDayWeekRang(WeekDay weekDay, boolean flag) {
        return caleWeekRangByTime(weekDay, null, 0, flag);
    }

    /**
     * The week weeksBack weeks before the week holding baseDate ("yyyy-MM-dd"; null or unreadable
     * means today): 1 is the previous week, -1 the next. Returns {first day, last day} as
     * "yyyy-MM-dd", the week starting on weekDay. The boolean has no effect.
     */
    public static String[] caleWeekRangByTime(WeekDay weekDay, String baseDate, int weeksBack, boolean flag) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        format.setLenient(false);
        Date base = new Date();
        if (!TextUtils.isEmpty(baseDate)) {
            try {
                base = format.parse(baseDate);
            } catch (ParseException e) {
                base = new Date();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(base);
        int firstDay = (weekDay == null ? WeekDay.MonDay : weekDay).calendarDay;
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back - 7 * weeksBack);
        String first = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String last = format.format(calendar.getTime());
        return new String[]{first, last};
    }
}
