/*
 * Short-lived activity with no screen of its own. It reads its launch intent, cancels the
 * notification given by notificationId when dismissNotification is true, starts any intents
 * carried in intentsToStart, then finishes.
 */
package com.brivador.android.rtb.modules.notification;

import android.content.Intent;
import android.os.Bundle;

import com.brivador.android.modules.navigation.BrivaDorActivity;

import java.util.ArrayList;

public class NotificationManagerActivity extends BrivaDorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cancel the notification
        if (this.getIntent().getBooleanExtra("dismissNotification", false)) {
            // Without a notificationId extra, the id cancelled is 0.
            NotificationHelper.cancelNotification(this.getIntent().getIntExtra("notificationId", 0));
        }

        if (this.getIntent().hasExtra("intentsToStart")){
            ArrayList<Intent> intents = this.getIntent().getParcelableArrayListExtra("intentsToStart");
            // Copied into an array because startActivities takes Intent[]. The list order is kept,
            // so the last intent ends up in front.
            Intent intentArray[] = new Intent[intents.size()];

            for (int i = 0; i < intents.size(); i++) {
                intentArray[i] = intents.get(i);
            }

            this.startActivities(intentArray);

        }

        // kill activity
        this.finish();
    }

}
