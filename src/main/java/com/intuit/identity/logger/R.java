package com.intuit.identity.logger;

public final class R {

  private R() {
    // nothing to do here
  }
}
