package com.bitmovin.player.cast.data.callback;

/**
 * Stores only the second class passed in, returned unchanged.
 */
public class ClassPair {

    private Class secondClass;

    public ClassPair(Class firstClass, Class secondClass) {
        this.secondClass = secondClass;
    }

    public Class getSecondClass() {
        return this.secondClass;
    }
}
