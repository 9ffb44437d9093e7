/*
 * Reacts to close and relaunch broadcasts for the SDK. Without the IS_EXIT_SURVEY flag, it injects
 * the live coordinator and, for the CLOSED_APP action, calls the close handler. If no coordinator
 * exists, it relaunches from a notification using the URLs, data, tag and welcome URL carried as
 * extras. With the flag set, it finalizes the current study and relaunches in exit-survey mode,
 * but only when all five required extras are present.
 */
package com.zalviria.sdk.coordinator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalviria.sdk.AppLifecycleListener;
import com.zalviria.sdk.AppClosedHandler;
import com.zalviria.sdk.ExitHandler;
import com.zalviria.sdk.facade.ZalviriaSDK;
import com.zalviria.sdk.facade.ZalviriaSDK$RelaunchType;

/**
 * Simple broadcast receiver to unbind activity
 *
 */
public class CloseAppBroadcastReceiver extends BroadcastReceiver {

    AppClosedHandler closeHandler;

    ExitHandler exitHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so the broadcast takes the close-or-notification path.
        final boolean isExitSurvey = intent.getBooleanExtra("IS_EXIT_SURVEY", false);
        if (!isExitSurvey) {
            final AppLifecycleListener coordinatorSDK = CoordinatorHolder.instance;
            if (coordinatorSDK != null) {
                // Injection fills closeHandler before it is checked. If the handler is still null,
                // the broadcast is ignored.
                coordinatorSDK.inject(this);
                if (intent.getAction().equals("com.zalviria.sdk.CLOSED_APP") && closeHandler != null) {
                    closeHandler.onAppClosed();
                }
            } else {

                // Each extra may be null; all of them are passed to relaunch as they are.
                String validUrl = intent.getStringExtra("VALID_URL");
                String validData = intent.getStringExtra("VALID_DATA");
                String resourceUrl = intent.getStringExtra("RESOURCE_URL");
                String resourceData = intent.getStringExtra("RESOURCE_DATA");
                String globalTag = intent.getStringExtra("TAG");
                String welcomeUrl = intent.getStringExtra("WELCOME_URL");

                ZalviriaSDK.relaunch(context, ZalviriaSDK$RelaunchType.FROM_NOTIFICATION, globalTag, validUrl, validData,
                        resourceUrl, resourceData, welcomeUrl);
            }

        } else {
            String validUrl = intent.getStringExtra("VALID_URL");
            String validData = intent.getStringExtra("VALID_DATA");
            String resourceUrl = intent.getStringExtra("RESOURCE_URL");
            String resourceData = intent.getStringExtra("RESOURCE_DATA");
            String globalTag = intent.getStringExtra("TAG");
            // All five extras must be non-null. The welcome URL is not read on this path, and
            // relaunch receives null in its place.
            if (validUrl != null && validData != null && resourceData != null && resourceUrl != null
                    && globalTag != null) {

                // The running study is finalized before relaunch replaces the coordinator.
                ZalviriaSDK.finalizeStudy();

                ZalviriaSDK.relaunch(context, ZalviriaSDK$RelaunchType.FROM_EXIT_SURVEY, globalTag, validUrl, validData,
                        resourceUrl, resourceData, null);
            }
        }

    }

}
