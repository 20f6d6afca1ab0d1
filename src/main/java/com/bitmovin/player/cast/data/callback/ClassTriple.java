package com.bitmovin.player.cast.data.callback;

/**
 * Adds a third class to the pair, returned by getThirdClass.
 */
public class ClassTriple extends ClassPair {

    private Class thirdClass;

    public ClassTriple(Class keyClass, Class valueClass, Class thirdClass) {
        super(keyClass, valueClass);
        this.thirdClass = thirdClass;
    }

    public Class getThirdClass() {
        return this.thirdClass;
    }
}
