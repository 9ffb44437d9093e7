/*
 * Creates TLS sockets layered over an already connected socket and narrows their enabled protocols
 * to a requested list that the device also supports. Only createSocket(Socket, String, int,
 * boolean) builds a socket; it gets one from the platform SSLCertificateSocketFactory and then
 * adjusts its protocols. The requested list comes from setAllowedSslProtocols and falls back to
 * TLSv1.2 then TLSv1.1 when it is unset or empty.
 */
package com.dorrotro.android.client.utils;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory implementation that restricts sockets to explicitly allowed TLS protocols.
 */
@SuppressWarnings("unused")
public class TlsSocketFactory extends SSLSocketFactory {

    private String[] allowedProtocols;

    private final String logTag = "TlsSocketFactory";

    public TlsSocketFactory() {
    }

    @Override
    public String[] getDefaultCipherSuites() {
        throw null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        throw null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // A new platform factory is made for each socket; the 0 argument is its handshake timeout
        // in milliseconds, which Android treats as no timeout.
        SSLCertificateSocketFactory delegate = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);


        String[] protocols = new String[]{ "TLSv1.2", "TLSv1.1" };

        // Apply allowed protocol defaults if a specific allowed list hasn't been defined
        if (allowedProtocols != null && allowedProtocols.length > 0)
            protocols = allowedProtocols;


        // Evaluate device capabilities and only apply what is supported
        String[] supported = socket.getSupportedProtocols();
        List<String> applicable = new ArrayList<>();

        // Keeps the order of the requested list in the device's spelling, dropping entries the device does not
        // support. Supported names are compared ignoring case.
        for (String protocol:protocols) {

            for (String s1:supported) {
                // Example: requested {"tlsv1.2", "SSLv3"} with supported {"TLSv1", "TLSv1.1",
                // "TLSv1.2"} gives {"TLSv1.2"}, the device's spelling of the one match.
                if (s1.equalsIgnoreCase(protocol)) {
                    applicable.add(s1);
                    break;
                }
            }
        }

        protocols = applicable.toArray(new String[0]);

        // When nothing matches, setEnabledProtocols is skipped and the socket keeps the platform's
        // default protocols instead of getting an empty list.
        if (protocols.length > 0) {

            // Builds a log string such as "TLSv1.2;TLSv1.1;".
            StringBuilder allowedStr = new StringBuilder();
            for (String p:protocols) {
                allowedStr.append(p).append(";");
            }

            Logger.i(logTag, "Setting allowed SSL protocols to: " + allowedStr);
            socket.setEnabledProtocols(protocols);
        }

        return socket;
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    /**
     * Keeps the caller's array reference and returns this so the call can be chained after the
     * constructor; the list is read anew for each socket.
     */
    public TlsSocketFactory setAllowedSslProtocols(String[] allowedProtocols) {
        this.allowedProtocols = allowedProtocols;
        return this;
    }
}
