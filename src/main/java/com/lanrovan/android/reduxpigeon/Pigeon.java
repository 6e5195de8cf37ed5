/*
 * Immutable record that pairs a registration name with the expected parameter class and the
 * PigeonListening that handles it. PigeonManager creates one per register call, and the name has
 * no getter here.
 */
package com.lanrovan.android.reduxpigeon;

public class Pigeon {
    private final String name;
    private final Class paramClass;
    private final PigeonListening listening;

    public Pigeon(String name, Class paramClass, PigeonListening listening) {
        this.name = name;
        this.paramClass = paramClass;
        this.listening = listening;
    }

    public Class getParamClass() {
        return paramClass;
    }

    public PigeonListening getListening() {
        return listening;
    }
}
