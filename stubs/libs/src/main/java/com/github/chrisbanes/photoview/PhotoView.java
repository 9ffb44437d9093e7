// Stand-in for PhotoView (com.github.chrisbanes:PhotoView): an ImageView that shows the whole image centred (no pinch zoom).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Taps that land on the shown photo are passed to the listener with their place on it. */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getDrawable() == null) return false;
                RectF shown = new RectF(getDrawable().getBounds());
                getImageMatrix().mapRect(shown);
                shown.offset(getPaddingLeft(), getPaddingTop());
                if (listener == null || !shown.contains(e.getX(), e.getY())) return false;
                listener.onPhotoTap(PhotoView.this, (e.getX() - shown.left) / shown.width(), (e.getY() - shown.top) / shown.height());
                return true;
            }
        });
        setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
