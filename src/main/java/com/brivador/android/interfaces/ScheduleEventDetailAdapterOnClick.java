/*
 * Callback contract through which a schedule event detail adapter hands each tapped view to its
 * host, one method per editable field or action. The fields include title, color, all-day switch,
 * start and end time, date, employee, jobcode, location, notes and custom fields.
 */
package com.brivador.android.interfaces;

import android.view.View;

public interface ScheduleEventDetailAdapterOnClick {
    public void scheduleEventDetailsEditTitleClickHandler(View view);
    public void scheduleEventDetailsEditColorClickHandler(View view);
    public void scheduleEventDetailsSwitchAlldayClickHandler(View view);
    public void scheduleEventDetailsEditStartTimeClickHandler(View view);
    public void scheduleEventDetailsEditEndTimeClickHandler(View view);
    public void scheduleEventDetailsEditEmployeeClickHandler(View view);
    public void scheduleEventDetailsEditJobcodeClickHandler(View view);
    /**
     * Jobcode and custom fields each have a separate clear callback next to their edit or item
     * callback.
     */
    public void scheduleEventDetailsJobcodeClearClickHandler(View view);
    public void scheduleEventDetailsEditDateClickHandler(View view);
    public void scheduleEventDetailsLocationClickHandler(View view);
    public void scheduleEventDetailsEditNotesClickHandler(View view);
    public void scheduleEventDetailsCustomFieldItemClickHandler(View view);
    public void scheduleEventDetailsCustomFieldClearClickHandler(View view);
    public void scheduleEventDetailsCustomFieldsMoreClickHandler(View view);
}
