// Stand-in for Qualtrics Digital: the survey screen, showing the survey's page (Qualtrics.EXTRA_SURVEY_URL) in a web view.
package com.qualtrics.digital;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class QualtricsSurveyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView survey = new WebView(this);
        setContentView(survey);
        survey.loadUrl(getIntent().getStringExtra(Qualtrics.EXTRA_SURVEY_URL));
    }
}
