package com.brarador.vexemphim.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pinch-zoom and pan container (seat map). Zooms and moves its first child;
 * can draw a mini-map of the visible part in the top-left corner.
 */
public class ZoomView extends FrameLayout {

    public interface Listener {
        void onTouchStart();

        void onTouchEnd();

        void onZoomStart(float pivotX, float pivotY, float zoom);

        void onZoomChanged(float pivotX, float pivotY, float zoom);

        void onZoomEnd(float pivotX, float pivotY, float zoom);
    }

    private static final float MAX_ZOOM = 3f;

    private Listener zoomListener;
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean gesture;
    private boolean pointersChanged;
    private int touchSlop;
    private boolean miniMapEnabled;
    private Paint miniMapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZoomView(Context context) {
        super(context);
        init(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onZoomStart(detector.getFocusX(), detector.getFocusY(), zoom);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onZoomEnd(detector.getFocusX(), detector.getFocusY(), zoom);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        zoomListener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public void setMiniMapEnabled(boolean enabled) {
        if (miniMapEnabled != enabled) {
            miniMapEnabled = enabled;
            invalidate();
        }
    }

    // zooms to the given level keeping the point (pivotX, pivotY) in place
    private void zoomTo(float newZoom, float pivotX, float pivotY) {
        View content = getChildAt(0);
        if (content == null) return;
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        float x = pivotX - content.getLeft();
        float y = pivotY - content.getTop();
        panX = x - (x - panX) * newZoom / zoom;
        panY = y - (y - panY) * newZoom / zoom;
        zoom = newZoom;
        applyTransform();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(pivotX, pivotY, zoom);
        }
    }

    private void applyTransform() {
        View content = getChildAt(0);
        if (content == null) return;
        // the content may move only over its own extra (zoomed) size
        panX = Math.max(content.getWidth() * (1f - zoom), Math.min(0f, panX));
        panY = Math.max(content.getHeight() * (1f - zoom), Math.min(0f, panY));
        content.setPivotX(0f);
        content.setPivotY(0f);
        content.setScaleX(zoom);
        content.setScaleY(zoom);
        content.setTranslationX(panX);
        content.setTranslationY(panY);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                gesture = false;
                if (zoomListener != null) {
                    zoomListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                pointersChanged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (!dragging && zoom > 1f
                            && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging && !pointersChanged) {
                        panX += ev.getX() - lastX;
                        panY += ev.getY() - lastY;
                        applyTransform();
                    }
                    pointersChanged = false;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        scaleDetector.onTouchEvent(ev);

        boolean end = ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (dragging || scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
            if (!gesture) {
                // a pan or pinch began: the seats under the finger must not take it as a click
                gesture = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        } else if (!gesture) {
            super.dispatchTouchEvent(ev);
        }
        if (end && zoomListener != null) {
            zoomListener.onTouchEnd();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getChildAt(0);
        if (!miniMapEnabled || content == null || content.getWidth() == 0 || content.getHeight() == 0) return;

        float mapScale = getWidth() / 4f / content.getWidth();
        float mapW = content.getWidth() * mapScale;
        float mapH = content.getHeight() * mapScale;
        float margin = getWidth() / 40f;
        miniMapPaint.setStyle(Paint.Style.FILL);
        miniMapPaint.setColor(Color.argb(120, 0, 0, 0));
        canvas.drawRect(margin, margin, margin + mapW, margin + mapH, miniMapPaint);

        // visible part of the content, in content coordinates
        float left = Math.max(0f, -(content.getLeft() + panX) / zoom);
        float top = Math.max(0f, -(content.getTop() + panY) / zoom);
        float right = Math.min(content.getWidth(), (getWidth() - content.getLeft() - panX) / zoom);
        float bottom = Math.min(content.getHeight(), (getHeight() - content.getTop() - panY) / zoom);
        miniMapPaint.setStyle(Paint.Style.STROKE);
        miniMapPaint.setStrokeWidth(Math.max(1f, margin / 4f));
        miniMapPaint.setColor(Color.WHITE);
        canvas.drawRect(margin + left * mapScale, margin + top * mapScale,
                margin + right * mapScale, margin + bottom * mapScale, miniMapPaint);
    }
}
