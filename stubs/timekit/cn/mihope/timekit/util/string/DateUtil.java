// Stand-in for timekit's DateUtil (not served by any registry): formats millisecond times as text.
package cn.mihope.timekit.util.string;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatDate("yyyy-MM-dd HH:mm", millis);
    }

    /** millis given as decimal text. */
    public static String formatDate(String millis) {
        return formatDate(Long.parseLong(millis));
    }

    public static String formatDateByZH(long millis) {
        return formatDate("yyyy年MM月dd日 HH:mm", millis);
    }

    /** How far millis lies from now, e.g. "3天后" or "5分钟前". */
    public static String getDisTime(long millis) {
        long diff = millis - System.currentTimeMillis();
        long m = Math.abs(diff) / 60000;
        String amount = m >= 1440 ? m / 1440 + "天" : m >= 60 ? m / 60 + "小时" : m + "分钟";
        return amount + (diff >= 0 ? "后" : "前");
    }
}
