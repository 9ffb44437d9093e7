/*
 * Base for tours made of an ordered list of layout resource ids, stepped through by the screen
 * index held in Tour.
 */
package com.brivador.android.modules.Tours;

import java.util.ArrayList;

public abstract class TourCarousel extends Tour {

    private ArrayList<Integer> screens;

    protected TourCarousel(int tourId) {
        super(tourId);
    }

    @Override
    public void startTour() {
        beforeTourBegins();
    }

    @Override
    public void endTour() {
        afterTourFinishes();
    }

    //
    // non override methods
    //

    protected Boolean isFinished() {
        // The tour counts as finished only when the index equals the count, so a list of 3 ends at
        // index 3. getScreenCount needs setScreens to have been called first.
        return this.getCurrentScreenIndex() == this.getScreenCount();
    }

    //
    // getters & setters
    //

    public void setScreens(ArrayList<Integer> screens) {
        this.screens = screens;
    }

    public ArrayList<Integer> getScreens() {
        return this.screens;
    }

    public int getScreenCount() {
        return this.screens.size();
    }
}
