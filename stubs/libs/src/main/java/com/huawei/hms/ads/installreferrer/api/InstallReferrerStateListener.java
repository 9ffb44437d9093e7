// Stand-in for Huawei's ads-installreferrer SDK: the listener type the Branch SDK's Huawei referrer links against. Its client is absent, as on a device without AppGallery, so Branch skips that store.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
