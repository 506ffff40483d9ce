/*
 * Robolectric tests of the zoom screen's image view. Each test opens ZoomImageActivity on the
 * signed-in account's alarm picture and lays the view out at a fixed size. It then feeds the view
 * hand-built multi-finger MotionEvents for a pinch, and in one test a drag as well. Finally it
 * reads the view's private transform matrix by reflection to check the scale and the translation.
 * Only the matrix is inspected, not what is drawn on screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;
import com.ixletro.cloud.tuya.ZoomDragImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

    /**
     * xy holds one x,y pair per finger, so four floats make two pointers; pointer ids are the pair
     * indices, which keeps each finger's id the same across events.
     */
    private static MotionEvent event(long down, long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scaleOf(ZoomDragImageView view) throws Exception {
        // The x scale of the matrix is used as the zoom factor.
        return valuesOf(view)[Matrix.MSCALE_X];
    }

    /** The zoom screen opened on the alarm picture; its image view. */
    private static ZoomDragImageView openPicture() throws Exception {
        // Global is initialised first, because its context is used to build the intent.
        Global.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Global.m_ctx, ZoomImageActivity.class)
                .putExtra(Constant.EXTRA_ALARM_PICTURE_PATH, SignedIn.picture());
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().visible().get();
        return (ZoomDragImageView) zoom.findViewById(R.id.zoom_image_view);
    }

    /** Two fingers put down at (500, 300) and (600, 300) at time down, then spread 200 px each way. */
    private static void pinchOut(ZoomDragImageView view, long down) {
        // The pointer index 1 in the index bits marks this as the second finger going down.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 500, 300));
        view.dispatchTouchEvent(event(down, down + 10, pointer2Down, 500, 300, 600, 300));
        for (int i = 1; i <= 10; i++) {
            // After the tenth move the fingers are at x 300 and 800: a 500 px span, five times the
            // starting 100 px.
            view.dispatchTouchEvent(event(down, down + 10 + 20 * i, MotionEvent.ACTION_MOVE, 500 - 20 * i, 300, 600 + 20 * i, 300));
        }
    }

    @Test
    public void showsThePictureAndAPinchZoomsIt() throws Exception {
        ZoomDragImageView view = openPicture();
        assertEquals(64, view.getDrawable().getIntrinsicWidth());
        // Without a layout the view has no size, so the touches would fall on an empty view.
        view.layout(0, 0, 1080, 607);

        long down = SystemClock.uptimeMillis();
        pinchOut(view, down);
        // The span grew fivefold; the test only requires a scale above 2.5.
        assertTrue(String.valueOf(scaleOf(view)), scaleOf(view) > 2.5f);
    }

    private static float[] valuesOf(ZoomDragImageView view) throws Exception {
        // The private field is looked up by name, so renaming mCurrentMatrix breaks both tests.
        Field f = ZoomDragImageView.class.getDeclaredField("mCurrentMatrix");
        f.setAccessible(true);
        float[] v = new float[9];
        ((Matrix) f.get(view)).getValues(v);
        return v;
    }

    /** A zoomed picture dragged past its edges stops at the view's corner, also when the view sits away from its parent's corner. */
    @Test
    public void aZoomedPictureDraggedPastItsEdgesStopsAtTheViewsCorner() throws Exception {
        ZoomDragImageView view = openPicture();
        // The view is offset from its parent's corner by 30 and 100 px, to check that the limits
        // use the view's own coordinates.
        view.layout(30, 100, 1110, 707);

        long down = SystemClock.uptimeMillis();
        int pointer2Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pinchOut(view, down);
        // The second finger lifts at its final pinch position, and then the first finger lifts,
        // ending the gesture.
        view.dispatchTouchEvent(event(down, down + 240, pointer2Up, 300, 300, 800, 300));
        view.dispatchTouchEvent(event(down, down + 250, MotionEvent.ACTION_UP, 300, 300));
        assertTrue(String.valueOf(scaleOf(view)), scaleOf(view) > 2.5f);

        // One finger drags right and down, far past the picture's left and top edges.
        long drag = down + 1000;
        // The drag starts a second later as a new gesture with its own down time.
        view.dispatchTouchEvent(event(drag, drag, MotionEvent.ACTION_DOWN, 300, 200));
        for (int i = 1; i <= 10; i++) {
            // Each move adds 100 px to x and to y, so the finger ends 1000 px right and down from
            // where it started.
            view.dispatchTouchEvent(event(drag, drag + 20 * i, MotionEvent.ACTION_MOVE, 300 + 100 * i, 200 + 100 * i));
        }
        view.dispatchTouchEvent(event(drag, drag + 220, MotionEvent.ACTION_UP, 1300, 1200));
        float[] v = valuesOf(view);
        // A zero translation within half a pixel means the picture's left and top edges are held
        // at the view's corner.
        assertEquals(0f, v[Matrix.MTRANS_X], 0.5f);
        assertEquals(0f, v[Matrix.MTRANS_Y], 0.5f);
    }
}
