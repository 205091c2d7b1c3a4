/*
 * Holds a single JavaScript string through a getter and setter.
 */
package me.garbevo.money.read.obj;

public class ReadInjectJs {

    private String js;

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }
}
