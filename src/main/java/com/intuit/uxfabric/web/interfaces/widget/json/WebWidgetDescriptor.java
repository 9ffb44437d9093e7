/*
 * Holds a web widget descriptor's JSON in public fields that Gson fills by name; toString turns it
 * back into JSON.
 */
package com.intuit.uxfabric.web.interfaces.widget.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WebWidgetDescriptor implements IWidgetDescriptor {
  public class AndroidContext {
    public String jsBundleResource;
    public String customWidgetProxy;
    public List<String> nativeModulePackages;
  }

  public class PlatformConfiguration {
    public String supportedWebApp;
    public String hydrationStrategy;
    public String hydrationTargetUrlAlias;
    public AndroidContext android = new AndroidContext();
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
   * Default Gson leaves null fields out, so unset values are absent from the output.
   */
  public String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
