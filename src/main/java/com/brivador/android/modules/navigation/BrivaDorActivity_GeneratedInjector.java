package com.brivador.android.modules.navigation;

/**
 * The activity's generated component implements this to inject BrivaDorActivity.
 */
public interface BrivaDorActivity_GeneratedInjector {
  void injectBrivaDorActivity(BrivaDorActivity brivaDorActivity);
}
