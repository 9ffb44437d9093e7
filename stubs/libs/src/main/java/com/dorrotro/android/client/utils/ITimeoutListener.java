// Stand-in for the DorroTro FIDO client SDK: told when an InactivityTimer runs out.
package com.dorrotro.android.client.utils;

public interface ITimeoutListener {
    void onTimeOut();
}
