package com.cmcm.cmgame;

/**
 * Told each restore payload the login calls return, so the host may keep it.
 */
public interface RestorePayloadListener {
    void onRestorePayloadReceived(String restorePayload);
}
