// Stand-in for the OkGo HTTP library in this project: only the members the app calls.
package com.lzy.okgo.cache;

/**
 * How a request uses answers kept under its cache key (kept in memory for the process).
 */
public enum CacheMode {
    /** Always asks the server; nothing is kept. */
    NO_CACHE,
    /** A kept answer goes to onCacheSuccess instead of a new request; a fresh success is kept. */
    IF_NONE_CACHE_REQUEST
}
