/*
 * A text watcher shows or hides the clear icon on each change, and the touch handler treats a
 * release inside the icon's strip at the right edge as a tap on it.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

/** An edit box with a clear button at its end, shown while it has text; a tap on it empties the box. */
public class ClearEditText extends EditText {
    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        mClearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.5 times the text size; e.g. 48 px text gives a 72 px square.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearButton(s.length() > 0);
            }
        });
    }

    private void showClearButton(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right drawable; the left, top and bottom ones are kept.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses only x: with width 600, right padding 20 and a 72 px icon, a release
        // at x of 508 or more clears the box.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which hides the icon.
            setText("");
            // The release is consumed here and does not reach the normal EditText handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
