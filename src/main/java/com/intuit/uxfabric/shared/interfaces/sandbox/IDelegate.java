package com.intuit.uxfabric.shared.interfaces.sandbox;

import java.io.Serializable;

/**
 * Delegate class to serialize Delegates
 */
public interface IDelegate extends Serializable {
}
