package com.intuit.uxfabric.web.extensions.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder class for navItems extension type
 */

public class NavItem {
    public String path;
    public String label;
    public int priority;
    /**
     * Child items. The list is final and starts empty, so it is never null.
     */
    public final List<NavItem> navItems = new ArrayList<>();
}
