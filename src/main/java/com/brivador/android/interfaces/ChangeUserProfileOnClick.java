/*
 * Callback contract that receives the clicked view when a profile picture change is chosen.
 */
package com.brivador.android.interfaces;

import android.view.View;

public interface ChangeUserProfileOnClick {
    public void changeProfilePictureSelected(View view);
}
