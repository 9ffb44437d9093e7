package com.intuit.workforce.mobile.pay.kmm.WorkforcePay;

public final class R {
    private R() {
    }
}
