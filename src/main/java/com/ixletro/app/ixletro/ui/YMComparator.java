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
        // Each time is converted on its own. One that fails to parse stays 0, so it sorts before
        // every parsed one. Otherwise items sort oldest first.
        try {
            dt1 = df.parse(o1.getTime());
            l1 = dt1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = df.parse(o2.getTime());
            l2 = dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.valueOf(l1).compareTo(l2);
    }

}
