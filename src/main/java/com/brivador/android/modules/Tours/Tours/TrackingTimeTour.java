/*
 * Builds the "Tracking Time Tour" carousel from layout resources, which the constructor chooses
 * according to the installed features. Two pages always come first, and further pages are added
 * only when the matching settings allow them. The list goes to the base class, the index starts at
 * 0, and the name is set last. The tour is always eligible, shows a title and a button, and its
 * begin and end hooks only log.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCarousel;
import com.brivador.android.objects.BrivaDorSetting;

import java.util.ArrayList;

public class TrackingTimeTour extends TourCarousel {

    public static final String TourName = "Tracking Time Tour";

    public TrackingTimeTour(Integer dbid) {
        super(dbid);
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());

        ArrayList<Integer> screens = new ArrayList<>();
        screens.add(R.layout.tour_page_track_time_anywhere);
        screens.add(R.layout.tour_page_your_time_at_a_glance);
        // At most one advanced page is added. Custom fields take priority, and the QuickBooks
        // variant is used only when custom fields are not installed. For example, with both
        // features installed and scheduling on, the list holds four pages; with neither feature
        // and scheduling off, it holds two.
        if (BrivaDorSetting.isCustomFieldsInstalled()) {
            screens.add(R.layout.tour_page_advanced_tracking);
        } else if (BrivaDorSetting.isQuickBooksInstalled()) {
            screens.add(R.layout.tour_page_advanced_tracking_qb);
        }
        if (BrivaDorSetting.isScheduleEnabled()) {
            screens.add(R.layout.tour_page_access_schedule);
        }
        setScreens(screens);
        setCurrentScreenIndex(0);
        setTourName(TourName);
    }

    @Override
    public void rewatchTour() {

    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting Tracking Time Tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending Tracking Time Tour");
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
        return true;
    }


}
