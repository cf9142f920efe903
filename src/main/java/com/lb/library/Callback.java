/*
 * A single-method listener that receives one value of type T.
 */
package com.lb.library;

public interface Callback<T> {
    void onCallback(T t);
}
