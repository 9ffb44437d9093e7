/*
 * Base for tours that run a MaterialShowcaseSequence, passing start, the finished check and the
 * screen count to the stored sequence.
 */
package com.brivador.android.modules.Tours;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

public abstract class TourShowcaseSequence extends Tour {

    private MaterialShowcaseSequence sequence;

    protected TourShowcaseSequence(int tourId) {
        super(tourId);
    }

    /**
     * beforeTourBegins runs before sequence.start(), so setSequence must have been called by then,
     * for example inside that hook.
     */
    @Override
    public void startTour() {
        beforeTourBegins();

        this.sequence.start();
    }

    @Override
    public void endTour() {
        afterTourFinishes();
    }

    //
    // non override methods
    //

    protected Boolean isFinished() {
        // Needs setSequence to have been called first, as getScreenCount below also does.
        return sequence.isFinished();
    }

    //
    // getters & setters
    //

    public void setSequence(MaterialShowcaseSequence sequence) {
        this.sequence = sequence;
    }

    public MaterialShowcaseSequence getSequence() {
        return this.sequence;
    }

    public int getScreenCount() {
        return sequence.getSequenceCount();
    }
}
