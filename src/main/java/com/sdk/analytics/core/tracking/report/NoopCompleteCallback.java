/*
 * Completion callback that does nothing; it keeps the given client but never uses it.
 */
package com.sdk.analytics.core.tracking.report;

import com.app.report.callback.CompleteCallback;

final class NoopCompleteCallback implements CompleteCallback {
  final ReportClient client;

  NoopCompleteCallback(ReportClient client) {
    this.client = client;
  }

  @Override
  public void onComplete() {
  }
}
