/*
 * Keeps serializable values on disk, one file per key in a KeyValueCache folder under the app's
 * cache directory, and reads them back with Java serialization. get hands out one shared instance
 * per folder path. put, getAsObject and clear are synchronized on that instance, so calls through
 * it on the same folder do not overlap. Read and write failures are printed and swallowed instead
 * of thrown.
 */
package com.valvira.betteru.custom.framework.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘键值缓存：每个 key 一个文件，值以 Java 序列化保存在应用缓存目录下
 */
public class KeyValueCache {
    /**
     * Keyed by absolute folder path, so every caller whose context has the same cache directory
     * shares one object and its lock.
     */
    private static final Map<String, KeyValueCache> CACHES = new HashMap<>();
    private final File dir;

    private KeyValueCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized KeyValueCache get(Context context) {
        File dir = new File(context.getCacheDir(), "KeyValueCache");
        KeyValueCache cache = CACHES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new KeyValueCache(dir);
            CACHES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the decimal hash code of the key; for example, "a" is stored in a file
        // named 97.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // Recreates the folder in case it was removed after the constructor ran.
        dir.mkdirs();
        // Overwrites any earlier value for the key; a failed write is only printed, so the caller
        // is not told.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when the key was never put, was cleared, or cannot be read back.
     */
    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Returns the object as it was written; the caller must cast it.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void clear() {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted; the folder itself is kept.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
