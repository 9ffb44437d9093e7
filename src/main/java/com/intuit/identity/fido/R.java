package com.intuit.identity.fido;

public final class R {

    private R() {
        // nothing to do here
    }

}
