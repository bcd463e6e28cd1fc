/*
 * Adds one ARGB colour to a WBRes; it is 0 until set.
 */
package org.cyvirix.lib.resource;

/** A resource that stands for one colour. */
public class WBColorRes extends WBRes {

    private int color;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}
