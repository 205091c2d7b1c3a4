/*
 * Callbacks for a full-screen ad: it was received, failed with a message, or was closed.
 */
package me.garbevo.money.win.offers;

public interface AdBigScreenListener {
    public abstract void closedBigScreen();

    public abstract void onFailedToReceiveAdBigScreen(String errorMessage);

    public abstract void onReceiveAdBigScreen();
}
