package com.brivador.android.modules.Tours;

import java.io.Serializable;

/**
 * Base for every tour. Tours travel in Intent extras and fragment arguments, so all fields must
 * stay serializable.
 */
public abstract class Tour implements Serializable {

    /**
     * Taken from the runtime class, so it names the concrete subclass, not Tour.
     */
    public final String LOG_TAG = getClass().getName();

    private int tourId;
    private String tourName;
    /**
     * Position within the tour's screens; defaults to 0 for a new instance.
     */
    private int currentScreenIndex;

    protected Tour(int tourId) {
        setTourId(tourId);
    }

    public void setTourId(int tourId) {
        this.tourId = tourId;
    }

    public int getTourId() {
        return this.tourId;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getTourName() {
        return this.tourName;
    }

    public void setCurrentScreenIndex(int currentScreenIndex) {
        this.currentScreenIndex = currentScreenIndex;
    }

    public int getCurrentScreenIndex() {
        return this.currentScreenIndex;
    }

    /**
     * called when the tour starts; executed before beforeTourBegins code.
     */
    public abstract void startTour();

    /**
     * method can be overridden to finish tour; called at the end of all tours.
     */
    public abstract void endTour();

    /**
     * called when the tour ends; executed after endTour code.
     */
    public abstract void afterTourFinishes();

    /**
     * called at the top of the startTour function code, to setup tour.
     */
    public abstract void beforeTourBegins();

    /**
     * called when the rewatch tour starts.
     */
    public abstract void rewatchTour();

    /**
     * called to setup rewatch tour.
     */
    public abstract void beforeTourRewatchBegins();

    /**
     * called when the rewatch tour ends.
     */
    public abstract void afterTourRewatchEnds();

    /**
     * Controls whether or not we should show title in Tour.
     */
    public abstract Boolean showTitle();

    /**
     * Controls whether or not we should show button in Tour.
     */
    public abstract Boolean showButton();

    /**
     * the main condition that needs to be satisfied in order for a tour to actually display.
     */
    public abstract Boolean canShowTour();
}
