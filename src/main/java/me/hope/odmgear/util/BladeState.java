package me.hope.odmgear.util;

/**
 * States the blades can be in
 */
public enum BladeState {
    EMPTY,

    FULL,

    BLOODY,

    BROKEN,

    BLOODY_BROKEN;

    //Different additional numerical based on current state
    public int cmdEnding;
    static {
        EMPTY.cmdEnding = 1;
        FULL.cmdEnding = 2;
        BLOODY.cmdEnding = 3;
        BROKEN.cmdEnding = 4;
        BLOODY_BROKEN.cmdEnding = 5;
    }
}
