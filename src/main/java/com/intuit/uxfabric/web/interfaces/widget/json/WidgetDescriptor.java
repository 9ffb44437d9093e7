/*
 * Holds a widget descriptor's JSON in public fields that Gson fills by name; here the platform
 * configuration lists supported web shells as strings.
 */
package com.intuit.uxfabric.web.interfaces.widget.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WidgetDescriptor implements IWidgetDescriptor {
  public class AndroidContext {
    public String jsBundleResource;
    public String customWidgetProxy;
    public List<String> nativeModulePackages;
  }

  public class PlatformConfiguration {
    public AndroidContext android = new AndroidContext();
    public List<String> supportedWebShells = new ArrayList<String>();
    public String hydrationStrategy;
    public String hydrationTargetUrlAlias;
  }

  public String id;
  public String version;
  public String main;
  public WidgetType widgetType;
  /**
   * These start as an empty object and an empty list, so they are not null when the JSON lacks
   * these keys.
   */
  public PlatformConfiguration platformConfiguration = new PlatformConfiguration();
  public List<SupportedPlatform> supportedPlatforms = new ArrayList<SupportedPlatform>();

  /**
   * Each call builds a new Gson, and fields left null are left out of the JSON.
   */
  public String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
