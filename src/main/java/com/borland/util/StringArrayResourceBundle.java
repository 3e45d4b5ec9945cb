package com.borland.util;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A resource bundle whose entries are the strings array that the subclass fills in its
 * constructor, each keyed by its index as a decimal string ("0", "1", ...).
 */
public abstract class StringArrayResourceBundle extends ResourceBundle {
    protected String[] strings;

    // A key that is no index of the array has no entry
    protected Object handleGetObject(String key) {
        for (int i = 0; i < strings.length; i++) {
            if (String.valueOf(i).equals(key)) {
                return strings[i];
            }
        }
        return null;
    }

    public Enumeration getKeys() {
        Vector keys = new Vector();
        for (int i = 0; i < strings.length; i++) {
            keys.addElement(String.valueOf(i));
        }
        return keys.elements();
    }
}
