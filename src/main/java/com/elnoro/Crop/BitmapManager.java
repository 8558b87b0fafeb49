package com.elnoro.Crop;

import java.util.WeakHashMap;

/**
 * One shared instance that cancels the decoding threads an activity keeps in a ThreadSet.
 */
public class BitmapManager {
    private static BitmapManager m_Instance = null;

    /**
     * The threads one owner has decoding. Threads are held weakly, so a finished thread is dropped.
     */
    public static class ThreadSet {
        final WeakHashMap<Thread, Object> m_Threads = new WeakHashMap<Thread, Object>();
    }

    private BitmapManager() {
    }

    public static synchronized BitmapManager instance() {
        if (m_Instance == null) {
            m_Instance = new BitmapManager();
        }
        return m_Instance;
    }

    /**
     * Interrupts every thread of the set and empties it.
     */
    public synchronized void cancelThreadDecoding(ThreadSet threads) {
        for (Thread t : threads.m_Threads.keySet()) {
            t.interrupt();
        }
        threads.m_Threads.clear();
    }
}
