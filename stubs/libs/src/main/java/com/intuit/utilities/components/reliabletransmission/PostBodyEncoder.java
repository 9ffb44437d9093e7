// Stand-in for the ReliableTransmission library: writes a batch of items as a request body.
package com.intuit.utilities.components.reliabletransmission;

import java.util.List;

public interface PostBodyEncoder {
    byte[] formatPostBody(List<Object> objects) throws Exception;
}
