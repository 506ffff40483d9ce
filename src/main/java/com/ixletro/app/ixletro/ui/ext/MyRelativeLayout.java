package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The clickable area around the screens' title-bar and row buttons, declared in layouts. */
public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
