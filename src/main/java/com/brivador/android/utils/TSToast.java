/*
 * Wraps an Android Toast and, when the platform defines a navigation bar height, lifts the toast
 * up from the bottom edge so the bar does not hide it. Callers build one with a makeText factory,
 * then call show or cancel, which go straight to the wrapped toast. The bar height read in the
 * constructor is used only once, to set that offset.
 */
package com.brivador.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class TSToast {
    final private Toast wrappedToast;
    private double bottomBarHeight;

    private TSToast(Context context, CharSequence text, int duration, boolean isTallToast) {
        // getIdentifier returns 0 when the platform defines no such dimension. In that case
        // bottomBarHeight stays 0 and the toast keeps its default position.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        wrappedToast = Toast.makeText(context, text, duration);

        if (resourceId > 0) {
            bottomBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            //Raise the toast above the bottom navigation bar
            raiseToast(isTallToast);
        }
    }

    /**
     * Follows the same steps as the constructor above with isTallToast set to false.
     */
    private TSToast(Context context, CharSequence text, int duration) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        wrappedToast = Toast.makeText(context, text, duration);

        if (resourceId > 0) {
            bottomBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            raiseToast(false);
        }

    }

    public static TSToast makeText(Context context, CharSequence text, int duration) {
        return new TSToast(context, text, duration);
    }

    public static TSToast makeText(Context context, CharSequence text, int duration, boolean isTallToast) {
        return new TSToast(context, text, duration, isTallToast);
    }

    /**
     * The offset is a multiple of the bar height, cut down to whole pixels. With a 48 px bar, a
     * tall toast sits 120 px up and a normal one 72 px up.
     */
    private void raiseToast(boolean isTallToast) {
        if (isTallToast) { // raise to 2.5x the bottomBarHeight
            wrappedToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) (bottomBarHeight * 2.5));
        } else { // raise to 1.5x the bottomBarHeight
            wrappedToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) (bottomBarHeight * 1.5));
        }
    }

    public void show() {
        wrappedToast.show();
    }

    public void cancel() {
        wrappedToast.cancel();
    }
}
