package com.intuit.uxfabric.action.interfaces;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_version = 2131952001;

    private string() {}
  }
}
