/*
 * Single-method interface: implementations take a URL and return a boolean decision.
 */
package com.obvobex.epiroc.component.web;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
