/*
 * Plain holder for a hydration result: cookies, base URL and response code.
 */
package com.intuit.uxfabric.web.hydration;

import java.util.List;

public class HydrationResponse {

    public List<String> cookies;
    public String baseUrl;
    public Integer responseCode;

    
}
