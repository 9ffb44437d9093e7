/*
 * Callback contract that receives the clicked view when a parent jobcode is selected.
 */
package com.brivador.android.interfaces;

import android.view.View;

public interface EditJobcodeListAdapterOnClick {
    public void parentJobcodeSelected(View view);
}
