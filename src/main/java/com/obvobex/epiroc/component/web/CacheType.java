/*
 * Two-value enum, NORMAL and FORCE, with no fields or behaviour.
 */
package com.obvobex.epiroc.component.web;

public enum CacheType {
    NORMAL,
    FORCE
}
