package com.pili.pldroid.player;

/** Stand-in for PLDroid's info listener (what 3 = video rendering started). */
public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void onInfo(int what, int extra);
}
