/*
 * Empty final class with no fields, methods or nested types.
 */
package com.brivador.android.modules.applicationStartUp;

public final class BrivaDorMobile_ComponentTreeDeps {
}
