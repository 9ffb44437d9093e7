/*
 * Configures a callout tour named "Overview Profile Tour" that points at the toolbar's left icon
 * and uses localized title and message strings. It has no precondition, so canShowTour always
 * returns true; the title is shown and the button is hidden. The constructor passes the id to the
 * base class, sets the name and then calls init. The begin and end hooks only log, and the rewatch
 * hooks are empty.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class OverviewProfileCalloutTour extends TourCallout {

    public static final String TourName = "Overview Profile Tour";

    public OverviewProfileCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting overview profile tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending overview profile tour");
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
        return true;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.toolbar_leftIcon);
        setTitleText(BrivaDorMobile.getContext().getString(R.string.overview_profile_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.overview_profile_callout_message));
    }
}
