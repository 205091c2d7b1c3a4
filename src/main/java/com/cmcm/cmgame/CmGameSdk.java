package com.cmcm.cmgame;

/**
 * The name under which the host app calls the module's entry point {@link GameSdk}.
 */
public final class CmGameSdk extends GameSdk {
    private CmGameSdk() {
    }
}
