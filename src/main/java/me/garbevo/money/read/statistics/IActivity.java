/*
 * Lifecycle callbacks for a page host, where start and stop receive the url of the page shown.
 */
package me.garbevo.money.read.statistics;

/**
 * activity生命周期
 */

public interface IActivity {
    void create();
    void start(String url);
    void stop(String url);
    void destroy();
}
