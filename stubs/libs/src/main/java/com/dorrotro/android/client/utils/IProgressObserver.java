// Stand-in for the DorroTro FIDO client SDK: shows the ProgressIndicator's state in an Activity while enabled.
package com.dorrotro.android.client.utils;

import android.app.Activity;

public interface IProgressObserver {
    void enable(Activity activity);

    void disable();
}
