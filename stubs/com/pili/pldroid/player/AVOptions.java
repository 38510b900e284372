package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for PLDroid's player options: named integer settings. */
public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}
