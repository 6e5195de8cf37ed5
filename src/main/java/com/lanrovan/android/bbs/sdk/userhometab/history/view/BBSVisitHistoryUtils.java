/*
 * Static helpers for the history screen: an icon for each content type, a comparison of two
 * moments by calendar day, and two formatters. The formatters turn a millisecond timestamp string
 * into a read-time label or a day header. Both return an empty string for a null, non-numeric or
 * non-positive timestamp. Dates are read in the device's default time zone, so an entry near
 * midnight can fall on another day when that zone changes.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description: 最近浏览UI工具类
 */

public class BBSVisitHistoryUtils {

    private static final String TAG = BBSVisitHistoryUtils.class.getSimpleName();

    /**
     * 获取item的type对应的icon
     *
     * @param contentType
     * @return
     */
    public static int getIconResId(int contentType) {
        // Content types 0, 1 and 2 pick the thread, question and answer icons; any other value
        // falls back to the thread icon.
        switch (contentType) {
            case 0:
                return R.mipmap.bbs_visit_history_thread_icon;
            case 1:
                return R.mipmap.bbs_visit_history_question_icon;
            case 2:
                return R.mipmap.bbs_visit_history_answer_icon;
            default:
                return R.mipmap.bbs_visit_history_thread_icon;
        }
    }



    /**
     * 比较时间
     *
     * @param oldDate
     * @param newDate
     * @return 0 --- 同一天
     * -1 --- 老时间大于新时间
     * 1 --- 老时间小于新时间
     * -1：第一个时间大于第二个时间 ，1：第一个时间小于第二个时间 ，0：第一个时间等于第二个时间
     */
    public static int compareDate(Date oldDate, Date newDate) {
        int returnInt;
        // Both calendars use the default time zone, so the day boundary is local midnight.
        Calendar old = Calendar.getInstance();
        old.setTime(oldDate);
        int oldYear = old.get(Calendar.YEAR);
        int oldMonth = old.get(Calendar.MONTH) + 1;
        int oldDay = old.get(Calendar.DAY_OF_MONTH);
        BBSLogUtils.logDebug(TAG, "oldYear:" + oldYear + "oldMonth:" + oldMonth + "oldDay:" + oldDay);

        Calendar news = Calendar.getInstance();
        news.setTime(newDate);
        int newYear = news.get(Calendar.YEAR);
        int newMonth = news.get(Calendar.MONTH) + 1;
        int newDay = news.get(Calendar.DAY_OF_MONTH);
        BBSLogUtils.logDebug(TAG, "newYear:" + newYear + "newMonth:" + newMonth + "newDay:" + newDay);
        // Fields are compared from year down to day, so the time of day never matters. The last
        // day of one month at 23:00 against the first day of the next at 01:00 gives 1 from the
        // months alone, and two times on the same date give 0. Adding one to both months changes
        // no comparison.
        if (oldYear < newYear) {
            returnInt = 1;
        } else if (oldYear > newYear) {
            returnInt = -1;
        } else {
            if (oldMonth < newMonth) {
                returnInt = 1;
            } else if (oldMonth > newMonth) {
                returnInt = -1;
            } else {
                if (oldDay < newDay) {
                    returnInt = 1;
                } else if (oldDay > newDay) {
                    returnInt = -1;
                } else {
                    returnInt = 0;
                }
            }
        }
        return returnInt;
    }

    /**
     * 将String类型解析成小时分钟
     * @param sampStr 时间戳
     * @return
     */
    public static String formatReadTime(String sampStr) {
        long samp = 0;
        try {
            // A null or non-numeric string leaves samp at 0, which yields the empty result.
            samp = Long.valueOf(sampStr);
        } catch (NumberFormatException e) {
            BBSLogUtils.logDebug("--------", "");
        }
        String dateTime = "";
        if (samp > 0) {
            // Only A–Z and a–z are pattern letters, so the trailing Chinese text is copied
            // literally after the hour and minute. For example, a timestamp at 9:05 local time
            // formats as 09:05 followed by that text.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm读过");
            sdf.setTimeZone(TimeZone.getDefault());
            java.sql.Date d = new java.sql.Date(samp);
            dateTime = sdf.format(d);
        }
        return dateTime;
    }

    /**
     * 将String类型解析成日期，当天显示为今日
     * @param sampStr 时间戳
     * @return
     */
    public static String formatDisplayDate(String sampStr) {
        long samp = 0;
        try {
            samp = Long.valueOf(sampStr);
        } catch (NumberFormatException e) {
        }
        String dateTime = "";
        if (samp > 0) {
            // Now is passed as the older date, so any timestamp on today's local date gets the
            // fixed today label, whatever the hour.
            if(compareDate(new Date(System.currentTimeMillis()),new Date(samp)) == 0){
                dateTime = "今日";
            }else {
                // Any other day, earlier or later, shows as a four-digit year, two-digit month and
                // two-digit day separated by dots.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                sdf.setTimeZone(TimeZone.getDefault());
                dateTime = sdf.format(new java.util.Date(samp));
            }
        }
        return dateTime;
    }

}
