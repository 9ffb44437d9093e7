/*
 * Platforms a widget descriptor may list; each @SerializedName gives the exact JSON string Gson
 * reads and writes.
 */
package com.intuit.uxfabric.web.interfaces.widget.json;

import com.google.gson.annotations.SerializedName;

public enum SupportedPlatform {
  @SerializedName("iOS")
  IOS("iOS"),
  @SerializedName("android")
  ANDROID("android"),
  @SerializedName("browser")
  BROWSER("browser");

  private final String value;

  private SupportedPlatform(String value) {
    this.value = value;
  }
}
