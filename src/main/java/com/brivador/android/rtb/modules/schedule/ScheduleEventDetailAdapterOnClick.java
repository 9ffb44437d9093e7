/*
 * Declares a callback contract that hands on click events from a schedule event's detail views,
 * with one method for each editable or clearable element; each method receives only the View that
 * was clicked.
 */
package com.brivador.android.rtb.modules.schedule;

import android.view.View;

public interface ScheduleEventDetailAdapterOnClick {
    void scheduleEventDetailsEditEmployeeClickHandler(View target);
    void scheduleEventDetailsEditJobcodeClickHandler(View target);
    void scheduleEventDetailsEditNotesClickHandler(View target);
    void scheduleEventDetailsLocationClickHandler(View view);
    void scheduleEventDetailsSwitchAlldayClickHandler(View view);
    void scheduleEventDetailsEditStartTimeClickHandler(View view);
    void scheduleEventDetailsEditEndTimeClickHandler(View view);
    void scheduleEventDetailsEditDateClickHandler(View view);
    void scheduleEventDetailsEditTitleClickHandler(View view);
    void scheduleEventDetailsJobcodeClearClickHandler(View view);
    void scheduleEventDetailsEditColorClickHandler(View view);
    void scheduleEventDetailsCustomFieldsMoreClickHandler(View view);
    /**
     * The clicked View is the only argument, so an implementation must tell which custom field was
     * tapped from that View itself.
     */
    void scheduleEventDetailsCustomFieldItemClickHandler(View view);
    void scheduleEventDetailsCustomFieldClearClickHandler(View view);
}
