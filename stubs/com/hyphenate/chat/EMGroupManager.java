package com.hyphenate.chat;

/** Stand-in for Hyphenate's group manager; the in-memory IM has no groups. */
public class EMGroupManager {
    /** Would load the groups from local storage; there are none. */
    public void loadAllGroups() {
    }
}
