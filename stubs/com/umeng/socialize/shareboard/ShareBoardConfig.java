package com.umeng.socialize.shareboard;

/** Stand-in for Umeng share's board settings. The plain board has no title, page indicator or shaped items, so only the colours are kept. */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    public int menuItemBackgroundColor = 0xFFFFFFFF;
    public int shareboardBackgroundColor = 0xFFFFFFFF;
    public int cancelButtonTextColor = 0xFF000000;

    public void setTitleVisibility(boolean visible) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setMenuItemBackgroundColor(int color) {
        menuItemBackgroundColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }

    /** Colours of the cancel button's text, normal and pressed. */
    public void setCancelButtonBackground(int textColor, int pressedTextColor) {
        cancelButtonTextColor = textColor;
    }
}
