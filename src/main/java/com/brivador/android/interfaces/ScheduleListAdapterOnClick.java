/*
 * Callback contract that receives the view of a schedule list clock-in button press.
 */
package com.brivador.android.interfaces;

import android.view.View;

public interface ScheduleListAdapterOnClick {
    public void scheduleListClockInButtonClickHandler(View view);
}
