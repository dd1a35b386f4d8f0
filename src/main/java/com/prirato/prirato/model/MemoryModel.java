/*
 * Holds a memory's name, its height and the isIn unit flag, all set through setters, and is
 * Serializable so the whole object can be written out as one value.
 */
package com.prirato.prirato.model;

import java.io.Serializable;

/**
 * A named memory height; isIn is "0" when the height is in cm and "1" when it is in inches.
 */
public class MemoryModel implements Serializable {
    private String name;
    /**
     * Kept in whichever unit isIn names; nothing here converts between cm and inches, so a reader
     * must check isIn before using it.
     */
    private float height;
    private String isIn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }
}
