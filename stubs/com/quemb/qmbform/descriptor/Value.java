// Replacement for the unserved QMBForm form library: a row's value; setting it redraws the form.
package com.quemb.qmbform.descriptor;

import java.util.Observable;

public class Value<T> extends Observable {
    private T value;

    public Value(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }
}
