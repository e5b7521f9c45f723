/*
 * Replacement of the maker's library com.dorvilin.common.utils.DateUtils (not served): the
 * members the modules call. Times given without a zone are read in GMT+8.
 */
package com.dorvilin.common.utils;

import com.dorvilin.common.exception.TechnologyException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

    public static final String DEFAULT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String DEFAULT_TIME_ZONE = "GMT+8";

    /**
     * "yyyy-MM-dd HH:mm:ss" in GMT+8.
     */
    public static Date getDefaultDateTime(String dateTime) throws TechnologyException {
        return getDefaultDateTime(dateTime, null);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the zone (GMT+8 when blank).
     */
    public static Date getDefaultDateTime(String dateTime, String timeZone) throws TechnologyException {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_DATE_TIME);
        format.setLenient(false);
        format.setTimeZone(zone(timeZone));
        try {
            return format.parse(dateTime);
        } catch (ParseException | NullPointerException e) {
            throw new TechnologyException("JSL-date_invalid", "时间格式无效: " + dateTime);
        }
    }

    /**
     * The time that shows the same wall clock in the zone as the date shows in GMT+8; the date
     * itself when the zone is blank.
     */
    public static Date sysTimeToTimeZone(Date date, String timeZone) {
        if (date == null || StringUtils.isBlank(timeZone)) {
            return date;
        }
        return new Date(date.getTime() + zone(DEFAULT_TIME_ZONE).getOffset(date.getTime()) - zone(timeZone).getOffset(date.getTime()));
    }

    public static Date addMin(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60000L);
    }

    /**
     * Whole minutes from the second date to the first.
     */
    public static Long getDateMinutes(Date date, Date from) {
        return (date.getTime() - from.getTime()) / 60000;
    }

    private static TimeZone zone(String timeZone) {
        return TimeZone.getTimeZone(StringUtils.isBlank(timeZone) ? DEFAULT_TIME_ZONE : timeZone);
    }
}
