/*
 * Holds a replaceable process-wide factory for ITryFidoUi objects. The default creates
 * DefaultTryFidoUi with false for the FIDO variant and true for the hybrid one. setInstance swaps
 * in another factory for all later getInstance callers.
 */
package com.dorrotro.android.client.appsdk.common;

public abstract class TryFidoUiFactory {

    private static TryFidoUiFactory instance = new TryFidoUiFactory() {

        @Override
        public ITryFidoUi createTryFidoUiInstance() {
            return new DefaultTryFidoUi(false);
        }

        @Override
        public ITryFidoUi createTryHybridUiInstance() {
            return new DefaultTryFidoUi(true);
        }
    };

    public static void setInstance(TryFidoUiFactory instance) {
        synchronized (TryFidoUiFactory.class) {
            TryFidoUiFactory.instance = instance;
        }
    }

    public static TryFidoUiFactory getInstance() {
        return instance;
    }

    public abstract ITryFidoUi createTryFidoUiInstance();
    public abstract ITryFidoUi createTryHybridUiInstance();

}
