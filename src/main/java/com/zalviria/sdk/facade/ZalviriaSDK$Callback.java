/*
 * Hooks an app registers through setCallback to hear about invalid devices, study start and end,
 * and navigation tasks.
 */
package com.zalviria.sdk.facade;

/**
 * Management of SDK callbacks
 * 
 */
public interface ZalviriaSDK$Callback {
    public void onDeviceNotValid(String description);
    public void onStudyStarted();
    public void onStudyFinalized();
    public void onNavigationTaskStart();
    public void onNavigationTaskEnd();
}
