package com.cmcm.cmgame;

/**
 * The play-time callback under the name another version of the host app uses; the same as {@link g}.
 */
public interface g_2 extends g {
}
