package com.mingle.sweetpick;

/** Stand-in for SweetSheet's background effect behind the open sheet. */
public abstract class Effect {
    /** Colour laid over the page behind the sheet. */
    abstract int overlayColor();
}
