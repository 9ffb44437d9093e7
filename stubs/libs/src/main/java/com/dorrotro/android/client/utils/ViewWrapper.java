// Stand-in for the DorroTro FIDO client SDK: applies the UI configuration to a view tree when it is shown; no UI configuration is shipped (see UiConfig), so the views keep their layout values.
package com.dorrotro.android.client.utils;

import android.view.View;

public class ViewWrapper {

    private final View root;

    public ViewWrapper(View root) {
        this.root = root;
    }

    /** No configured colours, fonts or texts exist to apply to {@link #root}. */
    public void onShow() {
    }
}
