// Stand-in for Qualtrics Digital: the survey screen; with no survey service it has nothing to show and closes.
package com.qualtrics.digital;

import android.app.Activity;
import android.os.Bundle;

public class QualtricsSurveyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
