/*
 * Hilt entry point installed in the fragment component, which implements it so an
 * ExpensesTabFragment instance can have its injectable fields filled in.
 */
package com.brivador.android.modules.expensesIntegration.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ExpensesTabFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ExpensesTabFragment_GeneratedInjector {
  void injectExpensesTabFragment(ExpensesTabFragment expensesTabFragment);
}
