/*
 * Draws a speed gauge on the canvas: a grey 240-degree track, a blue arc and a red pointer for the
 * shown value, and the latest value as text. setRealTimeValue stores the value to print and moves
 * mShownValue, which drives the arc and the pointer. It moves it either at once or through a
 * ValueAnimator that redraws on each frame.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Speed gauge of the speed test: a 240-degree scale from 0 to MAX_VALUE with a pointer and the
 * current value written below it. Radii are in dp; values above the scale pin the pointer at its
 * end. With animation on, the pointer moves to a new value over ANIM_MS.
 */
public class DashboardView extends View {
    public static final float MAX_VALUE = 100f;
    /**
     * Canvas angles run clockwise from three o'clock. The track therefore starts at 150 degrees
     * (lower left) and runs over the top to 390, that is 30 degrees (lower right).
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private static final long ANIM_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mAnimEnable = true;
    private int mRadius = 120;
    private int mPointerRadius = 90;
    private float mRealTimeValue;
    /**
     * mRealTimeValue is the printed text and changes at once; mShownValue drives the arc and the
     * pointer and trails it while animating.
     */
    private float mShownValue;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    public void setRadius(int radiusDp) {
        mRadius = radiusDp;
        invalidate();
    }

    public void setPointerRadius(int radiusDp) {
        mPointerRadius = radiusDp;
        invalidate();
    }

    public void setRealTimeValue(float value) {
        mRealTimeValue = value;
        if (!mAnimEnable) {
            mShownValue = value;
            invalidate();
            return;
        }
        // Starting from mShownValue lets a new value continue from where the pointer is drawn now,
        // not from the last target.
        ValueAnimator anim = ValueAnimator.ofFloat(mShownValue, value);
        anim.setDuration(ANIM_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius in dp times density gives pixels: 120 dp at density 2 is a 240 px radius.
        float r = mRadius * mDensity;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8 * mDensity);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        // The value is clamped to 0..MAX_VALUE first. 50 gives 120 degrees, which puts the pointer
        // at 270 degrees, straight up; 150 gives the full 240.
        float angle = SWEEP_ANGLE * Math.max(0f, Math.min(mShownValue, MAX_VALUE)) / MAX_VALUE;
        mPaint.setColor(0xFF1E88E5);
        canvas.drawArc(oval, START_ANGLE, angle, false, mPaint);
        double rad = Math.toRadians(START_ANGLE + angle);
        float p = mPointerRadius * mDensity;
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(0xFFE53935);
        canvas.drawLine(cx, cy, cx + (float) (p * Math.cos(rad)), cy + (float) (p * Math.sin(rad)), mPaint);
        // One Paint is shared by every step, so style, width and colour are set before each draw.
        // FILL keeps the text solid, and the next onDraw sets STROKE again.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF212121);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(24 * mDensity);
        // Locale.US keeps a dot as the decimal mark. The text sits half a radius below the centre.
        canvas.drawText(String.format(Locale.US, "%.2f", mRealTimeValue), cx, cy + r / 2, mPaint);
    }
}
