/*
 * Checked exception carrying only a message, passed to the superclass.
 */
package com.obvobex.epiroc.data;

public class AppException extends Exception {
    public AppException(String msg) {
        super(msg);
    }
}
