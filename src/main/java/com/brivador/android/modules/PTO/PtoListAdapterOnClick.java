/*
 * Callback through which PtoListAdapter hands a row's clear-icon tap to its owner.
 */
package com.brivador.android.modules.PTO;

import android.view.View;

public interface PtoListAdapterOnClick {
    public void clearButtonClickHandler(View view);
}
