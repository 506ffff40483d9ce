/*
 * Small static helpers: they choose a writable storage directory by Android version and storage
 * mode, measure a string's display width, and convert an untyped list into a typed one, which
 * PushUtils uses for parsed push entries.
 */
package com.ixletro.app.ixletro.comm;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixletro.app.ixletro.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Tools {
    private static final String TAG = "Tools";

    /**
     * Falls back to "/" when external storage is not mounted.
     */
    public static String getExternalStoragePathOld() {
        String filePath = "/";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) { // sccard exist
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return filePath;
    }

    public static String getExternalStoragePath() {
        // On Android 10 and later under scoped storage, the app-specific Documents directory is
        // used, and the internal files directory is used when that directory or the storage is
        // unavailable. Legacy storage mode and older releases use the shared external storage root
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            //Android 10及以上的适配代码
            String filePath = "";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = Global.m_ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (file != null) {
                    filePath = file.getAbsolutePath();
                    Log.i(TAG, "getExternalStoragePath DIRECTORY_DOCUMENTS");
                } else {
                    filePath = Global.m_ctx.getFilesDir().getAbsolutePath();
                    Log.e(TAG, "getExternalStoragePath no DIRECTORY_DOCUMENTS!");
                }
            } else {
                filePath = Global.m_ctx.getFilesDir().getAbsolutePath();
                Log.e(TAG, "getExternalStoragePathNew no external storage!");
            }
            Log.e(TAG, "getExternalStoragePath filePath:"+filePath);
            return filePath;
        } else {
            //Android 10以前的适配代码
            String filePath = Tools.getExternalStoragePathOld();
            Log.e(TAG, "getExternalStoragePathOld filePath:"+filePath);
            return filePath;
        }
    }

	/**
	 * Characters in U+4E00–U+9FA5 count as 2 and everything else counts as 1, so "ab中" gives 4.
	 * Each UTF-16 unit is tested on its own, so a surrogate pair counts as 2.
	 */
	public static int getLenthWithMixString(String mixString) {
		int length = 0;
		for (int i = 0; i < mixString.length(); i++) {
            if (mixString.substring(i,i+1).matches("[\u4e00-\u9fa5]")) {
                length +=2;
            } else {
                length += 1;
            }
		}
		return length;
	}

    /**
     * Returns null when obj is not a List. clazz.cast throws ClassCastException on an element of
     * another type, while null elements pass through.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz)
    {
        List<T> result = new ArrayList<T>();
        if(obj instanceof List<?>)
        {
            for (Object o : (List<?>) obj)
            {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }
}
