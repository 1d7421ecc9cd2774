/*
 * A single-method callback, so a caller can pass it as a lambda.
 */
package com.seltetra.newgeneration.interfac;

/**
 * Receives the body of an HTTP answer, or the stored or error answer when the request failed.
 */
public interface HttpClientHandler {
    void onResponse(String response);
}
