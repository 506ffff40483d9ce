/*
 * Lets the user pinch-zoom and drag the shown image by drawing it through one shared Matrix, which
 * onDraw concatenates onto the canvas. onTouchEvent passes every event to the scale detector and
 * passes it to the tap-and-scroll detector only when no pinch is running. Pinching multiplies both
 * the matrix and mCurrentScale. Dragging moves the matrix only while zoomed above the default
 * scale. After a drag or at the end of a pinch, checkBorder shifts the image back so no gap shows
 * at the view's edges. Setting a new image or calling reset returns to the identity matrix.
 */
package com.ixletro.cloud.tuya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomDragImageView extends AppCompatImageView {
    private String TAG = ZoomDragImageView.class.getName();

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    /**
     * Accumulates every postScale and postTranslate since the last reset and is applied to the
     * whole drawing in onDraw.
     */
    private Matrix mCurrentMatrix;

    private float mDefaultScale = 1.0f;

    /**
     * Running product of all scale factors, e.g. 1.0 × 1.5 × 1.2 = 1.8; it allows panning when
     * above mDefaultScale and triggers a snap back when below it.
     */
    private float mCurrentScale = 1.0f;

    /**
     * Assigned only in onScale, on first use, to the view centre (a width of 1080 gives 540), so
     * every zoom pivots on the centre rather than between the fingers.
     */
    private float mMidX;
    private float mMidY;

    public ZoomDragImageView(Context context) {
        super(context);
        init();
    }

    public ZoomDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomDragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCurrentMatrix = new Matrix();

        Log.i(TAG, "init mCurrentMatrix:" + mCurrentMatrix.toString());

        final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Each scale factor is the span ratio since the previous event, so multiplying
                // keeps the total zoom.
                mCurrentScale *= scaleFactor;

                if (mMidX == 0) {
                    mMidX = getWidth() / 2f;
                }

                if (mMidY == 0) {
                    mMidY = getHeight() / 2f;
                }

                mCurrentMatrix.postScale(scaleFactor, scaleFactor, mMidX, mMidY);

                Log.i(TAG, "onScale mMidX:" + mMidX + " mMidY:" + mMidY + " scaleFactor:" + scaleFactor + " mCurrentScale:" + mCurrentScale);

                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // Zooming out below the default undoes all zoom and pan at once; checkBorder then
                // closes any remaining gaps.
                if (mCurrentScale < mDefaultScale) {
                    reset();
                }

                checkBorder();
            }
        };
        mScaleDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);

        // 单击与平移
        final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the detector has ruled out a double tap.
                if (mClickListener != null) {
                    mClickListener.onClick();
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to follow the finger; at the default scale drags are consumed but
                // ignored.
                if (mCurrentScale > mDefaultScale) {
                    mCurrentMatrix.postTranslate(-distanceX, -distanceY);
                    invalidate();

                    checkBorder();

                    return true;
                }
                return true;
            }
        };
        mGestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Computes one correction shift from the displayed bounds. Example: with a view width of 100
     * and displayed left/right of -30/70, right < 100 gives deltaX = 30, so the image spans
     * 0..100. If both edges are inside the view, the right or bottom check runs last and wins.
     */
    private void checkBorder() {
        float deltaX = 0;
        float deltaY = 0;

        boolean checkFlag = false;

        RectF rectF = getDisplayRect(mCurrentMatrix);

        if (rectF.left > 0) {
            deltaX = -rectF.left;
            checkFlag = true;
        }

        if (rectF.top > 0) {
            deltaY = -rectF.top;
            checkFlag = true;
        }

        if (rectF.right < getWidth()) {
            deltaX = getWidth() - rectF.right;
            checkFlag = true;
        }

        if (rectF.bottom < getHeight()) {
            deltaY = getHeight() - rectF.bottom;
            checkFlag = true;
        }

        if (checkFlag) {
            mCurrentMatrix.postTranslate(deltaX, deltaY);
            invalidate();
        }
    }

    /**
     * Maps the view bounds, in the view's own drawing coordinates, through the matrix. For
     * example, bounds (0,0,100,100) with a translation of (-20,0) give (-20,0,80,100).
     */
    private RectF getDisplayRect(Matrix matrix) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rectF);

        return rectF;
    }

    /**
     * 初始化重置
     *
     * @param uri
     */
    @Override
    public void setImageURI(Uri uri) {
        // Resets before loading so the new image starts unzoomed and centred.
        reset();
        super.setImageURI(uri);
    }

    /**
     * 初始化重置
     *
     * @param bm
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        reset();
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw mCurrentMatrix:" + mCurrentMatrix.toString());
        // Save and restore keep the matrix from affecting anything drawn on the canvas afterwards.
        int count = canvas.save();
        canvas.concat(mCurrentMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch-finger moves are kept from also reaching onScroll; returning true keeps the rest
        // of the touch stream coming here.
        mScaleDetector.onTouchEvent(event);

        if (!mScaleDetector.isInProgress()) {       // 如果正在缩放，不会执行缩放平移操作
            mGestureDetector.onTouchEvent(event);
        }

        return true;
    }

    public void reset() {
        mCurrentMatrix.reset();
        mCurrentScale = mDefaultScale;
        invalidate();
    }

    /**
     * Called from onSingleTapConfirmed, because onTouchEvent never calls super and so the View's
     * own click handling never runs; the setter overloads the View method by parameter type.
     */
    private OnClickListener mClickListener;

    public void setOnClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
