/*
 * Assigns each data-binding variable or property name its own int id, 0 through 11, for calls such
 * as setVariable; ids match names exactly, so viewModel and viewmodel differ.
 */
package com.brivador.android.hammerhead;

public class BR {
  public static final int _all = 0;

  public static final int clickListener = 1;

  public static final int filter = 2;

  public static final int fragment = 3;

  public static final int item = 4;

  public static final int model = 5;

  public static final int permission = 6;

  public static final int timesheet = 7;

  public static final int useNewLayout = 8;

  public static final int viewModel = 9;

  public static final int viewmodel = 10;

  public static final int vm = 11;
}
