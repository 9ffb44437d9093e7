/*
 * Shows a one-page what's-new screen with the toolbar hidden. The title and an HTML-formatted
 * description come from string resources, and the screen closes when the done button handler runs.
 */
package com.brivador.android.hammerhead;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.data.TLog;

public class WhatsNewActivity extends BrivaDorActivity {
    public final String LOG_TAG = getClass().getName();

    private TextView titleText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Whats New Activity");
        setContentView(R.layout.activity_whats_new, savedInstanceState);
        // The views are looked up before init, because the setters write straight into these
        // fields.
        titleText = (TextView) findViewById(R.id.titleText);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        init();
    }

    public void setPage1TitleText(String titleText) {
        this.titleText.setText(titleText);
    }

    public void setPage1DescriptionText(String descriptionText) {
        // Html.fromHtml turns markup in the resource into styled text, so tags such as bold render
        // instead of appearing literally.
        this.descriptionText.setText(Html.fromHtml(descriptionText));
    }

    public void init() {
        setPage1TitleText(getString(R.string.activity_whats_new_page1_title));
        setPage1DescriptionText(getString(R.string.activity_whats_new_page1_description_text));

        setToolbarVisibility(View.GONE);
    }

    @Override
    public void repaint() {

    }

    /**
     * Public and taking a View parameter, so it can be bound as an onClick handler from the
     * layout.
     */
    public void doneButtonClickHandler(View view) {
        TLog.debug2(LOG_TAG, "BEGIN: doneButtonClickHandler");

        finish();

        TLog.debug2(LOG_TAG, "END: doneButtonClickHandler");
    }
}
