// Stand-in for the DorroTro FIDO client SDK: the invisible Activity an ActivityProxy starts to run its commands in.
package com.dorrotro.android.client.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WorkerActivity extends AppCompatActivity {

    private ActivityProxy activityProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityProxy = ActivityProxy.onActivityCreate(this, savedInstanceState);
    }

    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityProxy != null) {
            activityProxy.onActivitySaveSate(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (activityProxy != null) {
            activityProxy.onActivityDestroy(this);
        }
        super.onDestroy();
    }
}
