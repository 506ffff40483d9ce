package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/** An edit box that checks its whole text against a regexp and, if required, that it is filled. */
public class RegexpEditText extends EditText {
    private String mRegexp;
    private boolean mRequired;

    public RegexpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegexp(String regexp) {
        this.mRegexp = regexp;
    }

    public void setRequired(boolean required) {
        this.mRequired = required;
    }

    /** False when the field is required and empty, or when the text does not match the regexp. */
    public boolean validate() {
        String text = getText() == null ? "" : getText().toString();
        if (mRequired && text.length() == 0) {
            return false;
        }
        return mRegexp == null || text.matches(mRegexp);
    }

    /** Shakes the field sideways to show that its input was refused. */
    public void setShakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
