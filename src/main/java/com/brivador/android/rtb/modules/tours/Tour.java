/*
 * Abstract base for tours, holding a numeric tour id and a name and leaving subclasses to decide
 * whether the tour may show, whether its title and button appear, and what runs before and after
 * it. Being Serializable lets TourManager pass a tour as an Intent extra.
 */
package com.brivador.android.rtb.modules.tours;

import java.io.Serializable;

public abstract class Tour implements Serializable {

    private int tourId;
    private String tourName;

    protected Tour(int tourId) {
        setTourId(tourId);
    }

    public int getTourId() {
        return tourId;
    }

    public void setTourId(int tourId) {
        this.tourId = tourId;
    }

    String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public abstract Boolean canShowTour();

    public abstract void startTour();

    public abstract void endTour();

    public abstract void rewatchTour();

    public abstract Boolean showTitle();

    public abstract Boolean showButton();

    public abstract void beforeTourBegins();

    public abstract void afterTourFinishes();

}
