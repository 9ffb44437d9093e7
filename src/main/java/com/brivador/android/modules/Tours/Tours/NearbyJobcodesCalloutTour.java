/*
 * Configures a message-only callout named "Nearby Jobcodes Tour" that points at the jobcode list
 * information layout. It is always eligible and shows neither a title nor a button. The begin and
 * end hooks log, and the rewatch hooks are empty.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;
import com.brivador.android.objects.BrivaDorJobcode;

public class NearbyJobcodesCalloutTour extends TourCallout {

    public static final String TourName = "Nearby Jobcodes Tour";

    public NearbyJobcodesCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting nearby jobcodes tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending nearby jobcodes tour");
    }

    @Override
    public void beforeTourRewatchBegins() {

    }

    @Override
    public void afterTourRewatchEnds() {

    }

    @Override
    public Boolean canShowTour() {
        return true;
    }

    @Override
    public Boolean showTitle() {
        return false;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.jobcodeListInformationLayout);
        // The message resource is used as a format string, filled by String.format with the label
        // returned by BrivaDorJobcode.getJobcodeLabel(false). No title text is set here, unlike
        // the location accuracy callout, which sets an empty one.
        setMessageText(String.format(BrivaDorMobile.getContext().getString(R.string.nearby_jobcodes_callout_message), BrivaDorJobcode.getJobcodeLabel(false)));
    }
}
