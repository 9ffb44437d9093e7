/*
 * Callback contract that receives the clicked view when a parent jobcode button is pressed.
 */
package com.brivador.android.interfaces;

import android.view.View;

public interface ParentJobcodeListAdapterOnClick {
    public void parentJobcodeButtonClicked(View view);
}
