/*
 * Declares an empty public class with no fields or methods.
 */
package me.garbevo.money.util;

public class UtilStub {

}
