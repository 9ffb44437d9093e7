// Stand-in for PhotoView (com.github.chrisbanes:PhotoView): the listener told where on the photo a tap landed.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place as fractions (0..1) of the shown photo's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
