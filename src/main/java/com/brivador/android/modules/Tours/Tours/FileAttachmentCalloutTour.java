/*
 * Configures a callout tour named "File Attachment Tour" that points at the attachments header
 * label and uses localized title and message strings. The tour is eligible only when the file
 * attachments setting reports the feature as installed. Unlike the other callouts, its logging
 * sits in the rewatch hooks, and its normal begin and end hooks are empty. The constructor comes
 * after the overrides but keeps the same order: the base class gets the id, then the name is set,
 * then init runs.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;
import com.brivador.android.objects.BrivaDorSetting;

public class FileAttachmentCalloutTour extends TourCallout {
    public static final String TourName = "File Attachment Tour";
    @Override
    public void rewatchTour() {

    }

    @Override
    public void beforeTourBegins() {

    }

    @Override
    public void afterTourFinishes() {

    }

    @Override
    public void beforeTourRewatchBegins() {
        TLog.debug(LOG_TAG, "Starting file attachment tour");
    }

    @Override
    public void afterTourRewatchEnds() {
        TLog.debug(LOG_TAG, "Ending file attachment tour");
    }

    @Override
    public Boolean canShowTour() {
        return BrivaDorSetting.isFileAttachmentsInstalled();
    }

    @Override
    public Boolean showTitle() {
        return true;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public FileAttachmentCalloutTour(int dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    public void init() {
        setAnchorViewID(R.id.attachmentsHeaderLabel);
        setTitleText(BrivaDorMobile.getContext().getString(R.string.add_file_attachment_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.add_file_attachment_callout_message));
    }
}
