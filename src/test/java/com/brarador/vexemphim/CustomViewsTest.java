package com.brarador.vexemphim;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.custom.TagGroup;
import com.brarador.vexemphim.custom.ZoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The showtime chips and the seat map's zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // measures the chips' text
public class CustomViewsTest {

    private BaseActivity activity;
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void showtimeChipsWrapAndReportTheirIndex() {
        TagGroup tags = new TagGroup(activity);
        activity.setContentView(tags, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<String> times = Arrays.asList("09:00", "10:30", "13:15", "15:45", "18:00", "20:30", "22:10");
        tags.setTags(times);
        tags.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, int position) {
                calls.add(tag);
                calls.add(position);
            }
        });
        layout(tags, 300, 0);
        assertEquals(times.size(), tags.getChildCount());
        for (int i = 0; i < times.size(); i++) {
            assertEquals(times.get(i), ((TextView) tags.getChildAt(i)).getText().toString());
            assertTrue(tags.getChildAt(i).getRight() <= 300);
        }
        assertTrue(tags.getChildAt(6).getTop() > tags.getChildAt(0).getTop());
        tags.getChildAt(3).performClick();
        assertEquals(Arrays.<Object>asList("15:45", 3), calls);
    }

    private static MotionEvent touch(long down, long time, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void seatMapZoomsAndPansWithoutClickingSeats() {
        ZoomView zoom = new ZoomView(activity);
        zoom.setListener(new ZoomView.Listener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onZoomStart(float pivotX, float pivotY, float z) {
                calls.add("zoomStart");
            }

            @Override
            public void onZoomChanged(float pivotX, float pivotY, float z) {
            }

            @Override
            public void onZoomEnd(float pivotX, float pivotY, float z) {
                calls.add("zoomEnd");
            }
        });
        View seats = new View(activity);
        seats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add("seat");
            }
        });
        zoom.addView(seats, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(zoom, new ViewGroup.LayoutParams(1000, 1000));
        layout(zoom, 1000, 1000);

        // a tap reaches the seat
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[]{500, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, new float[]{500, 500}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList("seat"), calls);

        // pinch out around (500, 500), from a 200px span to 600px
        t += 1000;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        zoom.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[]{400, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, new float[]{400, 500}, new float[]{600, 500}));
        for (int i = 1; i <= 10; i++) {
            float half = 100 + 20 * i;
            zoom.dispatchTouchEvent(touch(t, t + 10 + 16 * i, MotionEvent.ACTION_MOVE, new float[]{500 - half, 500}, new float[]{500 + half, 500}));
        }
        zoom.dispatchTouchEvent(touch(t, t + 300, MotionEvent.ACTION_POINTER_UP | second, new float[]{200, 500}, new float[]{800, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 310, MotionEvent.ACTION_UP, new float[]{200, 500}));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("zoom " + zoom.getZoom(), zoom.getZoom() > 2.5f);
        assertEquals(zoom.getZoom(), seats.getScaleX(), 0.001f);
        assertEquals(500f, seats.getTranslationX() + 500 * zoom.getZoom(), 1f);   // the pinch centre stays put

        // pan with one finger
        float x = seats.getTranslationX();
        t += 1000;
        zoom.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[]{500, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 16, MotionEvent.ACTION_MOVE, new float[]{550, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 32, MotionEvent.ACTION_MOVE, new float[]{600, 500}));
        zoom.dispatchTouchEvent(touch(t, t + 48, MotionEvent.ACTION_UP, new float[]{600, 500}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 50, seats.getTranslationX(), 1f);
        assertEquals("neither pinch nor pan is a click", Arrays.<Object>asList("seat", "zoomStart", "zoomEnd"), calls);
    }
}
