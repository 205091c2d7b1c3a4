package com.cmcm.cmgame;

/**
 * The name under which the host app's main flow calls the module's entry point {@link GameSdk}.
 */
public final class a_2 extends GameSdk {
    private a_2() {
    }
}
