/*
 * Pairs two independent mutable flags, isStop and isChange, supplied together at construction.
 * Getters and setters read and replace each one separately, with no link between them.
 */
package com.prirato.prirato.event;

public class StudyEvent {
    boolean isStop;
    boolean isChange;

    public StudyEvent(boolean isStop, boolean isChange) {
        this.isStop = isStop;
        this.isChange = isChange;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
