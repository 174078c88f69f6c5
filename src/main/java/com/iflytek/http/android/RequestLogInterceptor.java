/*
 * Apache HttpClient request interceptor that writes a description of each outgoing request through
 * the owning client's logger. It logs only when that logger exists, reports itself loggable, and
 * the request is an HttpUriRequest.
 */
package com.iflytek.http.android;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RequestLogInterceptor implements HttpRequestInterceptor {
    final LoggingHttpClient owner;
    
    RequestLogInterceptor(LoggingHttpClient client) {
        this.owner = client;
    }

    public void process(HttpRequest request, HttpContext context) {
        TagLogger tagLogger = this.owner.logger;
        if ((tagLogger != null) && (tagLogger.isLoggable())
            && ((request instanceof HttpUriRequest))) {
            HttpUriRequest httpUriRequest = (HttpUriRequest) request;
            String content = LoggingHttpClient.describeRequest(httpUriRequest, false);
            tagLogger.println(content);
        }
    }
}
