/*
 * Supplies a wheel's item count, labels, per-index id strings and length limit.
 */
package com.obvobex.epiroc.widget;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    String getCurrentId(int index);

    int getMaximumLength();
}
