/*
 * Shows a picture file, passed by path in the intent, at full width in a 16:9 box. Touches on the
 * image go to a GestureDetector whose listener finishes the activity on a confirmed single tap and
 * calls reset on the image view on a double tap.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixletro.app.lenovo.R;
import com.ixletro.cloud.tuya.ZoomDragImageView;

/**
 * 图片缩放
 */
public  class ZoomImageActivity extends TpsBaseActivity
{
    String m_picture_path = "";
    private GestureDetector gestureDetector;//手势识别器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        gestureDetector = new GestureDetector(this, new MyOnGestureListener());//实例化手势识别器

        if (getIntent() != null)
        {
            m_picture_path = getIntent().getStringExtra(Constant.EXTRA_ALARM_PICTURE_PATH);
        }

        initWidget();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void initWidget()
    {
        final ZoomDragImageView imageView = (ZoomDragImageView)findViewById(R.id.zoom_image_view);
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        // Height follows a 16:9 ratio using integer math: a 1080-pixel width gives 1080*9/16 =
        // 607.
        params.height = params.width * 9/16;
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // decodeFile returns null for a missing or unreadable file, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(m_picture_path));

        imageView.setOnTouchListener(new TouchListener());
    }

    // 实现TouchListener接口
    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            //gestureDetector.onTouchEvent() 返回布尔值，决定系统该如何接受触屏事件
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    // 自定义手势监听器
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Fires only after the double-tap window passes without a second tap, so a double tap
         * resets the image instead of closing the activity.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            finish();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final ZoomDragImageView imageView = (ZoomDragImageView)findViewById(R.id.zoom_image_view);
            imageView.reset();
            return super.onDoubleTap(e);
        }
    }
}
