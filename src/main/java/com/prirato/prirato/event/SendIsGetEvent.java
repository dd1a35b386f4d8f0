/*
 * Holds two independent mutable flags, isGetHeight and isGetWarn, both supplied at construction
 * and changeable later through setters. The class never reads or combines them itself.
 */
package com.prirato.prirato.event;

public class SendIsGetEvent {

    boolean isGetHeight;
    boolean isGetWarn;

    public SendIsGetEvent(boolean isGetHeight, boolean isGetWarn) {
        this.isGetHeight = isGetHeight;
        this.isGetWarn = isGetWarn;
    }

    public boolean isGetHeight() {
        return isGetHeight;
    }

    public void setGetHeight(boolean getHeight) {
        isGetHeight = getHeight;
    }

    public boolean isGetWarn() {
        return isGetWarn;
    }

    public void setGetWarn(boolean getWarn) {
        isGetWarn = getWarn;
    }
}
