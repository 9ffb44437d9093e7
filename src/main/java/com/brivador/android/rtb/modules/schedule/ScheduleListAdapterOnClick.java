/*
 * Callback through which the schedule list adapter passes clock-in clicks to its owner, handing
 * over the clicked view whose tag holds the event's local id.
 */
package com.brivador.android.rtb.modules.schedule;

import android.view.View;

public interface ScheduleListAdapterOnClick {

    void scheduleListClockInButtonClickHandler(View view);

}
