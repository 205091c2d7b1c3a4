/*
 * Signals that a cache drain has finished, including when nothing was sent.
 */
package com.app.report.callback;

public interface CompleteCallback {

    void onComplete();
}
