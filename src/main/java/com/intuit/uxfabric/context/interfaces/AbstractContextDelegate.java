package com.intuit.uxfabric.context.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

/**
 * Abstract Context Delegate class that provides a Base Delegate implementation
 * of {@link IContextDelegate}.
 */
public abstract class AbstractContextDelegate extends BaseDelegate<AbstractContextDelegate> implements IContextDelegate {
}
