// Stand-in for the IntuitLogging SDK: result of IntuitLogging.setConfigurationFromJson.
package com.intuit.logging;

import com.intuit.logging.config.ILConfiguration;

public interface OnSetConfigurationListener {
    void onSuccess(ILConfiguration newConfig);

    void onFailure(String errMsg);
}
