/*
 * Callbacks for taps on a PTO entry's date, duration and clear icon.
 */
package com.brivador.android.modules.PTO;

import android.view.View;

public interface PtoCreateAdapterOnClick {

    void editDateClickHandler(View v);

    void editTimeClickHandler(View v);

    void clearButtonClickHandler(View v);
}
