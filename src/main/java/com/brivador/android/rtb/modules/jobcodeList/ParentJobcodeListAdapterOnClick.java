/*
 * Callback receiving the tapped folder button, tagged with its jobcode id.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.view.View;

public interface ParentJobcodeListAdapterOnClick {
    void parentJobcodeButtonClicked(View view);
}
