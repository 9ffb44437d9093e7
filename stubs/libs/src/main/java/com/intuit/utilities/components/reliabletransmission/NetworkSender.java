// Stand-in for the ReliableTransmission library: puts one network request on the wire.
package com.intuit.utilities.components.reliabletransmission;

public interface NetworkSender {
    void transmitNetworkRequest(NetworkRequest request);
}
