package com.eltanix.nlu.utils;

import java.util.ArrayList;

/**
 * A contact: name and phone numbers.
 */
public class Contact {
    private String name;
    private ArrayList<String> phones = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }
}
