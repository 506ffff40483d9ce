/*
 * Builds its own view tree in code: a row of six NumberPicker wheels above a row with Cancel and
 * OK. As a wheel turns, it writes its field into the shared Calendar mValue and then reports all
 * six wheel values to the change listener. showValue copies mValue back onto the wheels, once at
 * construction and again after setTime.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ixletro.app.lenovo.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker dialog: year, month, day, hour, minute and second wheels over one Calendar,
 * with OK (android.R.id.button1) and Cancel (android.R.id.button2). setShowTime() leaves only the
 * time wheels. OK and Cancel close the dialog before telling the OnFinishListener; getValue() then
 * gives the picked moment.
 */
public class DatetimeView extends Dialog {

    /**
     * Gets the wheels' values as text, with the year padded to four digits and the rest to two.
     * The month counts from 1, so March and a 9 o'clock hour arrive as "03" and "09".
     */
    public interface OnDatetimeChangedListener {
        void onChanged(String year, String month, String day, String h, String m, String s);
    }

    /**
     * Called only when set, and after the dialog has been dismissed. onOk is the point at which to
     * read getValue.
     */
    public interface OnFinishListener {
        void onOk();

        void onCancel();
    }

    /** Calendar field of each wheel, in wheel order, with its range. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * Bounds of each wheel, in the order of FIELDS. The month runs 1 to 12 here because its wheel
     * counts from 1.
     */
    private static final int[][] RANGES = {{1970, 2099}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    /**
     * Starts at the moment of construction; the wheels only ever change its six FIELDS.
     */
    private final Calendar mValue = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private OnDatetimeChangedListener mChangedListener;
    private OnFinishListener mFinishListener;

    public DatetimeView(Context context, int themeResId) {
        super(context, themeResId);
        // Milliseconds are zeroed so that getValue falls on a whole second.
        mValue.set(Calendar.MILLISECOND, 0);
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            // A final copy of the loop index for the listener, which uses it to pick the field and
            // to spot the month wheel.
            final int index = i;
            mWheels[i] = new NumberPicker(context);
            mWheels[i].setMinValue(RANGES[i][0]);
            mWheels[i].setMaxValue(RANGES[i][1]);
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Calendar months count from 0, the month wheel from 1.
                    mValue.set(FIELDS[index], index == 1 ? newVal - 1 : newVal);
                    // notifyChanged reads the wheels, not mValue, so the reported month is the
                    // 1-based wheel value.
                    notifyChanged();
                }
            });
            wheels.addView(mWheels[i]);
        }
        LinearLayout buttons = new LinearLayout(context);
        // The row is horizontal by default, so adding Cancel first puts it to the left of OK.
        buttons.addView(newButton(android.R.id.button2, R.string.cancel, false));
        buttons.addView(newButton(android.R.id.button1, R.string.sure, true));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(buttons);
        setContentView(root);
        // Runs after every wheel exists, so the wheels open at mValue's current moment.
        showValue();
    }

    private Button newButton(int id, int textId, final boolean ok) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, whether or not a listener is set.
                dismiss();
                if (mFinishListener == null) {
                    return;
                }
                if (ok) {
                    mFinishListener.onOk();
                } else {
                    mFinishListener.onCancel();
                }
            }
        });
        return button;
    }

    private void showValue() {
        for (int i = 0; i < FIELDS.length; i++) {
            // Converts back to the wheel's counting: Calendar.MONTH 2, which is March, shows as 3
            // on the month wheel.
            mWheels[i].setValue(mValue.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    private void notifyChanged() {
        if (mChangedListener != null) {
            String[] v = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                v[i] = String.format(Locale.US, i == 0 ? "%04d" : "%02d", mWheels[i].getValue());
            }
            mChangedListener.onChanged(v[0], v[1], v[2], v[3], v[4], v[5]);
        }
    }

    /** Hides the date wheels, for pickers of a time of day. */
    public void setShowTime() {
        // The first three FIELDS are year, month and day. Hidden wheels keep their values in
        // mValue, so getValue still carries a date.
        for (int i = 0; i < 3; i++) {
            mWheels[i].setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the time of day and keeps the date in mValue, then refreshes every wheel.
     */
    public void setTime(int hour, int minute, int second) {
        mValue.set(Calendar.HOUR_OF_DAY, hour);
        mValue.set(Calendar.MINUTE, minute);
        mValue.set(Calendar.SECOND, second);
        showValue();
    }

    /**
     * Reflects every wheel turned so far, hidden ones included.
     */
    public Date getValue() {
        return mValue.getTime();
    }

    /**
     * Holds one listener at a time: a new one replaces the old, and null stops the reports.
     */
    public void setOnDatetimeChangedListener(OnDatetimeChangedListener listener) {
        mChangedListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }
}
