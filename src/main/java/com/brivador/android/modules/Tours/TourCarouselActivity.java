package com.brivador.android.modules.Tours;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melmebex.CarouselView;
import com.melmebex.ViewListener;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;

public class TourCarouselActivity extends BrivaDorActivity {

    public final String LOG_TAG = getClass().getName();

    /**
     * Static handle so TourManager can reach the running carousel; cleared in onDestroy. Only one
     * instance is tracked, and a newer onCreate replaces it.
     */
    private static Activity activity = null;

    private CarouselView carouselView;
    private TourCarousel tour;

    /* use this to override setup code (like setToolbar) ONLY IF necessary, for now it is a NOOP! */
    @Override
    public void repaint() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Tour Carousel Activity");
        activity = this;

        // Entry animation; finished() uses slide_out_down as the matching exit.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        setContentView(R.layout.activity_tour_carousel, savedInstanceState);

        if (getIntent().hasExtra("tour")) {
            this.tour = (TourCarousel)getIntent().getSerializableExtra("tour");
        } else {
            TLog.error(LOG_TAG, "Error. Must have a TourCarousel tour object on create!");
        }

        this.carouselView = (CarouselView) findViewById(R.id.tourCarouselView);

        /* MUST be after parent's onCreate which call's setContentView */
        setToolbarVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activity = null;
    }

    /**
     * Back is ignored, so the carousel closes only through finished().
     */
    @Override
    public void onBackPressed() {
        /* NOOP back button on tour carousel so that it cannot be closed */
    }

    public static Activity getActivity() {
        return activity;
    }

    ViewListener viewCarouselListener = new ViewListener() {

        @Override
        public View setViewForPosition(int position) {
            // position indexes the tour's screens; each entry is a layout id inflated as one page.
            Integer screenId = tour.getScreens().get(position);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tourScreen = inflater.inflate(screenId, null, false);

            // The index follows the last page inflated.
            tour.setCurrentScreenIndex(position);

            return tourScreen;
        }

        @Override
        public void finished() {
            if (activity != null) {
                // Guarded because onDestroy may already have cleared the static handle.
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }

            // called when finished watching the carousel
            tour.endTour();
            // Uses the app context because this activity is about to close; finishTour closes it
            // through the static handle.
            TourManager.finishTour(BrivaDorMobile.getContext(), tour.getTourId(), true);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The seen check only picks which hook runs; both paths set up the same pages. It is read
        // from the intent because displayTour records the tour as seen before this activity starts.
        if (getIntent().getBooleanExtra("hasSeenTour", false)) {
            rewatchTour();
        } else {
            startTour();
        }
    }

    private void startTour() {
        tour.startTour();

        /* set the number of pages we will have in our carousel */
        carouselView.setPageCount(tour.getScreenCount());

        /* set the view that will be populated in each page of carousel */
        carouselView.setViewListener(viewCarouselListener);

    }

    private void rewatchTour() {
        tour.rewatchTour();

        /* set the number of pages we will have in our carousel */
        carouselView.setPageCount(tour.getScreenCount());

        /* set the view that will be populated in each page of carousel */
        carouselView.setViewListener(viewCarouselListener);
    }
}
