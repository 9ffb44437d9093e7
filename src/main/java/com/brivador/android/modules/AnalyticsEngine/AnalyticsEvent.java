/*
 * Holds one analytics occurrence: an action, a label, a free-text detail capped at 100 characters,
 * a timestamp and an optional database id. The three-argument constructor builds a fresh event
 * stamped now with no id. The five-argument one rebuilds a stored event and keeps its id and time.
 * Both throw when the action or label is missing, and nothing outside the class can change a field
 * afterwards.
 */
package com.brivador.android.modules.AnalyticsEngine;

import com.brivador.android.data.TLog;

import java.util.Date;

public class AnalyticsEvent {

    public final String LOG_TAG = this.getClass().getName();

    private Integer id;
    private AnalyticsAction action;
    private AnalyticsLabel label;
    private String other;
    private Date time;

    private final int MAX_SIZE_OTHER_STRING = 100;

    AnalyticsEvent(AnalyticsAction action, AnalyticsLabel label, String other) throws Exception {
        if (action == null || label == null) {
            throw new Exception("Action and label required.");
        }
        this.setOther(other);
        this.action = action;
        this.label = label;
        this.time = new Date();
        // The id stays null until the event is saved and read back by getAllEvents, and deleting
        // by id relies on that read-back form.
        this.id = null;
    }

    AnalyticsEvent(Integer id, AnalyticsAction action, AnalyticsLabel label, String other, Date time) throws Exception {
        if (action == null || label == null) {
            throw new Exception("Action and label required.");
        }
        this.setOther(other);
        this.id = id;
        this.action = action;
        this.label = label;
        this.time = time;
    }

    @Override
    public String toString() {
        String otherText = this.getOther() == null ? "" : other;
        return "Action: " + this.action.toString() + " Label: " + this.getLabel().toString() + " Other: " + otherText + " Time: " + this.time;
    }

    public Integer getId() { return this.id; }

    public AnalyticsAction getAction() { return this.action; }

    public AnalyticsLabel getLabel() { return this.label; }

    public String getOther() { return this.other; }

    public Date getTime() {
        return this.time;
    }

    /**
     * Null becomes the empty string, so getOther never returns null; a 130-character value keeps
     * only its first 100 characters.
     */
    private void setOther(String other) {
        if(other == null) {
            this.other = "";
        } else if (other.length() > MAX_SIZE_OTHER_STRING){
            TLog.info(this.LOG_TAG, "Other is too long. Truncating to " + String.valueOf(MAX_SIZE_OTHER_STRING) + " characters: " + other);
            this.other = other.substring(0, MAX_SIZE_OTHER_STRING);
        } else {
            this.other = other;
        }
    }

}
