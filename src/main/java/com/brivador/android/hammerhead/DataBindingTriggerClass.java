/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivador.android.hammerhead;

public class DataBindingTriggerClass {
}
