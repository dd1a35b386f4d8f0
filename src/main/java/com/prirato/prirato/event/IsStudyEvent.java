/*
 * Wraps one mutable study flag, set at construction and changeable through its setter.
 */
package com.prirato.prirato.event;

public class IsStudyEvent {

    boolean isStudy;

    public IsStudyEvent(boolean isStudy) {
        this.isStudy = isStudy;
    }

    public boolean isStudy() {
        return isStudy;
    }

    public void setStudy(boolean study) {
        isStudy = study;
    }
}
