/*
 * An IOException that may carry the HttpURLConnection involved, for callers to inspect.
 */
package us.monoid.web;

import java.io.IOException;
import java.net.HttpURLConnection;

public class RestyException
extends IOException {
    /**
     * Stays null unless the three-argument constructor or a direct assignment sets it.
     */
    public HttpURLConnection conn;

    public RestyException() {
    }

    public RestyException(String msg) {
        super(msg);
    }

    public RestyException(String msg, Throwable cause, HttpURLConnection conn) {
        super(msg, cause);
        this.conn = conn;
    }
}
