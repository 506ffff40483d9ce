package com.ixletro.cloud.tuya.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    /** True only for an existing date written as 8 digits "yyyyMMdd". */
    public static boolean isValidDate(String yyyyMMdd) {
        if (yyyyMMdd == null || !yyyyMMdd.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        df.setLenient(false);
        try {
            df.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Days in the month (1..12) of the year, leap years included. */
    public static int getMaxDaysOfOneMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
