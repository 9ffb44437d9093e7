// Stand-in for the ReliableTransmission library: picks the stored items a drain sends.
package com.intuit.utilities.components.reliabletransmission;

import java.util.List;

public interface Collector {
    List<Item> collect(ItemStore itemStore, RTConfiguration configuration, boolean ignoreItemQueueSize);
}
