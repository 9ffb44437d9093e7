/*
 * Widget kinds paired with their JSON strings; fromValue turns a raw string back into its
 * constant.
 */
package com.intuit.uxfabric.web.interfaces.widget.json;

import com.google.gson.annotations.SerializedName;

public enum WidgetType {
  @SerializedName("web")
  WEB("web"),
  @SerializedName("native")
  NATIVE("native");

  private final String value;

  private WidgetType(String value) {
    this.value = value;
  }

  /**
   * The match is case-sensitive, so "Web" or null throws IllegalArgumentException, with the value
   * as its message.
   */
  public static WidgetType fromValue(String value) {
    for (WidgetType itemType : WidgetType.values()) {
      if (itemType.value.equals(value)) {
        return itemType;
      }
    }
    throw new IllegalArgumentException(value);
  }

  public String getValue() {
    return this.value;
  }
}
