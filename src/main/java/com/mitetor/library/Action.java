/*
 * Declares a one-method callback type whose execute takes no arguments and returns nothing.
 */
package com.mitetor.library;

public interface Action {

    /**
     * 执行的动作
     */
    void execute();
}
