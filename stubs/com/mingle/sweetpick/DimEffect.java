package com.mingle.sweetpick;

/** Stand-in for SweetSheet's dim effect: darkens the page behind the sheet. */
public class DimEffect extends Effect {
    private final float value;

    /** value: how dark, from 0 (no dimming) to 1 (darkest). */
    public DimEffect(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
    }

    @Override
    int overlayColor() {
        return (int) (value * 0x99) << 24;
    }
}
