/*
 * Holds a name and an adress string, set once by the constructor; BLEdataModelDao builds one from
 * each row and reads both back when binding, and either may be null.
 */
package com.prirato.prirato.model;

public class BLEModel {
    private String name;
    private String adress;

    public BLEModel(String name, String adress) {
        this.name = name;
        this.adress = adress;
    }

    public String getName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }
}
