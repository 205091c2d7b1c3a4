/*
 * Reports an upload's outcome; onFailure receives the unsent payload back.
 */
package com.app.report.callback;

public interface UploadCallback {

    void onSuccess();

    void onFailure(byte[] data);
}
