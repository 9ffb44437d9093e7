/*
 * Holds the tuning values of the v2 location engine as public, mutable, serializable fields. Its
 * getters turn currentEngineMode into a request priority, a fastest update interval and a minimum
 * travel distance. Live has its own values and battery saver has its own values. Automatic and any
 * unrecognised mode fall through to the balanced values.
 */
package com.brivador.android.location.v2;

import com.google.android.gms.location.LocationRequest;

import java.io.Serializable;

public class LocationConfiguration implements Serializable {

    public static final int engineModeLive = 0;
    public static final int engineModeAutomatic = 1;
    public static final int engineModeBatterySaver = 2;

    /**
     * Both this and currentEngineMode start as automatic; nothing in this class reads
     * engineModeDefault.
     */
    public int engineModeDefault = engineModeAutomatic;
    public long frequencyLiveInterval = 5000;
    public long frequencyBalancedInterval = 600000;
    public long frequencyBatterySaverInterval = 1800000;
    public long eventDurationRequest_seconds = 60;
    public double locationBackgroundDurationRequest_seconds = 15 ;
    public int minDistanceLive = 30;
    public int minDistanceBalanced = 150;
    public int minDistanceBatterySaver = 150;
    /**
     * Copied from minDistanceBalanced once, at construction (150). Later changes to
     * minDistanceBalanced do not reach it, and the default branch of
     * getCurrentMinimumDistanceTraveled returns this field, not minDistanceBalanced.
     */
    public int minDistanceOverride = minDistanceBalanced;
    public int minAccuracy = 0;
    public int maxAccuracy = 150;
    public int minGeofenceRadius = 150;
    public int speedMultiplier = 20;

    public int currentEngineMode = engineModeAutomatic;

    /**
     * Only battery saver gets PRIORITY_BALANCED_POWER_ACCURACY; live, automatic and any unknown
     * mode get PRIORITY_HIGH_ACCURACY.
     */
    public int getCurrentPriority(){

        int priority;
        switch (currentEngineMode){
            case engineModeLive:
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            case engineModeBatterySaver:
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            default:
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
        }
        return priority;
    }

    /**
     * With the defaults, battery saver gives 1800000 / 3 = 600000, the same as
     * frequencyBalancedInterval. Integer division truncates: an interval of 1000 would give 333.
     */
    public long getCurrentFastestFrequency(){

        long frequency;
        switch (currentEngineMode){
            case engineModeLive:
                frequency = frequencyLiveInterval;
                break;
            case engineModeBatterySaver:
                //fastest routine should be about 3 times slower than regular routine
                frequency = frequencyBatterySaverInterval / 3;
                break;
            default:
                //case engineModeBalanced or engineModeAutomatic:
                frequency = frequencyBalancedInterval;
                break;
        }
        return frequency;
    }

    /**
     * With the defaults, live gives 30 and every other mode gives 150.
     */
    public int getCurrentMinimumDistanceTraveled(){

        int distance;
        switch (currentEngineMode){
            case engineModeLive:
                distance = minDistanceLive;
                break;
            case engineModeBatterySaver:
                distance = minDistanceBatterySaver;
                break;
            default:
                //case engineModeBalanced or engineModeAutomatic:
                distance = minDistanceOverride;
                break;
        }
        return distance;
    }

    /**
     * Returns an empty string for a mode value outside the three constants.
     */
    public String getEngineModeString(){

        String engineStr = "";
        if(currentEngineMode == engineModeLive){
            engineStr = "Live";
        }else if(currentEngineMode == engineModeAutomatic){
            engineStr = "Automatic";
        }else if(currentEngineMode == engineModeBatterySaver){
            engineStr = "Battery Saver";
        }
        return engineStr;
    }

}
