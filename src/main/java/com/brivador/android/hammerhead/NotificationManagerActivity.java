/*
 * Acts as a pass-through screen with no layout of its own: it reads the launching intent, may
 * cancel a notification and start a stack of activities, then finishes itself right away.
 */
package com.brivador.android.hammerhead;

import android.content.Intent;
import android.os.Bundle;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;

public class NotificationManagerActivity extends BrivaDorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("dismissNotification", false)) {
            // Without a notificationId extra, id 0 is passed on to the cancel call.
            int notificationId = getIntent().getIntExtra("notificationId", 0);

            NotificationHelper.cancelNotification(notificationId);
        }

        if (getIntent().hasExtra("intentsToStart")) {
            ArrayList<Intent> list = getIntent().getParcelableArrayListExtra("intentsToStart");
            // startActivities takes an array, so the parcelable list is copied in order; the last
            // entry ends up on top of the task.
            Intent[] intentsToStart = new Intent[list.size()];

            for (int i = 0; i < list.size(); i++) {
                intentsToStart[i] = list.get(i);
            }

            startActivities(intentsToStart);
        }

        finish();
    }

    @Override
    public void repaint() {

    }
}
