/*
 * Interface with one method that takes a BrivaDorMobile instance for injection.
 */
package com.brivador.android.modules.applicationStartUp;

public interface BrivaDorMobile_GeneratedInjector {

    void injectBrivaDorMobile(BrivaDorMobile brivaDorMobile);
}
