/*
 * Shows a getting-started help screen whose proceed button moves on to the overview fragment.
 * onCreateView inflates the layout through the base class and then wires the button, whose
 * listener calls proceedButtonClickHandler, which asks the shared layout to start
 * OverviewFragment.
 */
package com.brivador.android.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;

public class GettingStartedHelpFragment extends BrivaDorFragment {

        public final String LOG_TAG = getClass().getName();

        @Override
        @Nullable
        public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The inherited view field must be set here before loadClickHandlers, which looks the
            // button up inside it.
            view = super.onCreateView(R.layout.activity_getting_started_help, inflater, container, savedInstanceState);
                loadClickHandlers();
                return view;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        private void loadClickHandlers() {
            // If the layout lacks a Button with this id, findViewById returns null and
            // setOnClickListener fails.
            Button gettingStartedHelpActivityProceedButton = (Button) this.view.findViewById(R.id.gettingStartedHelpActivityProceedButton);
            gettingStartedHelpActivityProceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    proceedButtonClickHandler(v);
                }
            });
        }

    @Override
    public void repaint() {
        // Only the navigation bar is redrawn; this fragment's own views are left unchanged.
        redrawNavigationBar();
    }

    public void proceedButtonClickHandler(View v) {
                TLog.debug(LOG_TAG, "BEGIN: proceedButtonClickHandler");
                // A view with any other id only produces the two log lines.
                if (v.getId() == R.id.gettingStartedHelpActivityProceedButton) {
                    layout.startFragment(OverviewFragment.class);
                }
        TLog.debug(LOG_TAG, "END: proceedButtonClickHandler");
    }
}
