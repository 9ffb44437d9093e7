// Stand-in for the DorroTro FIDO client SDK (AppSDK+): the user the SDK currently acts for, kept for the process.
package com.dorrotro.android.client.appsdk_plus;

public class AppSDKPlus {

    private static volatile String activeUser;

    public static String getActiveUser() {
        return activeUser;
    }

    public static void setActiveUser(String userName) {
        activeUser = userName;
    }
}
