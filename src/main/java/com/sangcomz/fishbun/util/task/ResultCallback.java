/*
 * Receives one result of type T through a single method call.
 */
package com.sangcomz.fishbun.util.task;

public interface ResultCallback<T> {
    void onResult(T result);
}
