package com.brivador.android.modules.AnalyticsEngine;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

/** The labels as the analytics table keeps them: saved by their string and read back through fromString. */
public class AnalyticsLabelTest {

    @Test
    public void everySavedLabelIsReadBack() {
        for (AnalyticsLabel label : AnalyticsLabel.values()) {
            assertEquals(label, AnalyticsLabel.fromString(label.toString()));
        }
    }

    @Test
    public void savedLabelsAreReadBackUnderATurkishLocale() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals(AnalyticsLabel.TIMESHEETLIST, AnalyticsLabel.fromString("TimesheetList"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
