package com.ixletro.app.ixletro.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class YMComparator implements Comparator<MediaGridItem> {
    @Override
    public int compare(MediaGridItem o1, MediaGridItem o2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dt1 = null;
        Date dt2 = null;
        long l1 = 0;
        long l2 = 0;
        // Both times are converted only after both parse. If either fails, both stay 0 and the
        // pair compares equal. Otherwise items sort oldest first.
        try {
            dt1 = df.parse(o1.getTime());
            dt2 = df.parse(o2.getTime());
            if (dt1 != null && dt2 != null) {
                l1 = dt1.getTime();
                l2 = dt2.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.valueOf(l1).compareTo(l2);
    }

}
