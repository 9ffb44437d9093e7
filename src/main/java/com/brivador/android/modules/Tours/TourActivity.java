/*
 * Plays a TourCarousel as a timed slideshow inside a fragment. onCreate reads the tour from the
 * fragment arguments under the key "tour", and onStart uses the saved tour history to choose
 * between a first run and a rewatch. On a first run a Handler swaps the screen image once a second
 * until the tour reports it is finished, then ends the tour and marks it finished through
 * TourManager.
 */
package com.brivador.android.modules.Tours;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.hammerhead.R;

public class TourActivity extends BrivaDorFragment {

    private TourCarousel tour;
    private View view;
    private Handler handler;

    /* use this to override setup code (like setToolbar) ONLY IF necessary, for now it is a NOOP! */
    @Override
    public void repaint() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tour = (TourCarousel)getArguments().getSerializable("tour");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = super.onCreateView(R.layout.activity_tour, inflater, container, savedInstanceState);

        setTitle(R.string.activity_tour_title);

        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A rewatch only calls the tour's rewatchTour hook; the timed slideshow runs only when no
        // history record exists for this tour id.
        if (TourManager.hasSeenTour(getContext(), tour.getTourId())) {
            rewatchTour();
        } else {
            startTour();
        }
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Removing every pending tick stops the runnable from touching the view and resources
            // after the fragment has stopped.
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    private void startTour() {
        tour.startTour();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick shows the screen at the current index and then advances the index.
                // With three screens, images appear at 1, 2 and 3 seconds, and the tick at 4
                // seconds finds the index equal to the count and ends the tour.
                if (!tour.isFinished()) {
                    Integer screenId = tour.getScreens().get(tour.getCurrentScreenIndex());
                    ImageView imageView = (ImageView) view.findViewById(R.id.tourActivityTourScreen);
                    imageView.setImageDrawable(getResources().getDrawable(screenId));
                    tour.setCurrentScreenIndex(tour.getCurrentScreenIndex() + 1);

                    handler.postDelayed(this, 1000);
                } else {
                    TourActivity.this.tour.endTour();
                    TourManager.finishTour(getContext(), tour.getTourId(), true);
                }
            }
        }, 1000);
    }

    private void rewatchTour() {
       tour.rewatchTour();
    }
}
