package com.intuit.workforce.mobile.pay.kmm.WorkforceCore;

public final class R {
    private R() {
    }
}
