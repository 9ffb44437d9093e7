/*
 * Declares the hook that injects a MoreFragment's dependencies.
 */
package com.brivador.android.rtb.modules.more;

public interface MoreFragment_GeneratedInjector {
  void injectMoreFragment(MoreFragment moreFragment);
}
