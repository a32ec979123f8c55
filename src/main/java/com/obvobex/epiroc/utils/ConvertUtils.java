/*
 * Formats a duration for display, with unit texts taken from string resources.
 */
package com.obvobex.epiroc.utils;

import com.obvobex.epiroc.R;

/**
 * 时间换算。
 */
public final class ConvertUtils {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    private ConvertUtils() {
    }

    /** 毫秒转为“时+分”文本：9000000 为 2h30min（中文 2小时30分钟）；0 小时不显示，不足一分钟为 0min */
    public static String millis2FitTime(float millis) {
        // Fractions of a millisecond are dropped. For 3600000: hours = 1, minutes = 0, giving 1,
        // the hour unit, 0 and the minute unit. A negative input such as -60000 gives -1 and the
        // minute unit.
        long total = (long) millis;
        long hours = total / HOUR;
        long minutes = total % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(ResourcesUtil.getStringId(R.string.time_hour_unit));
        }
        sb.append(minutes).append(ResourcesUtil.getStringId(R.string.time_minute_unit));
        return sb.toString();
    }
}
