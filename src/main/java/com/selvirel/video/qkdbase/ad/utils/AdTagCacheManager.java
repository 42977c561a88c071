/*
 * Keeps a two-slot counter array for each ad plot: slot 0 counts ads cached and slot 1 counts ads
 * consumed. The array is created on first use by either record call. Both record methods
 * synchronize on the single instance, and that lock also guards the EnumMap.
 */
package com.selvirel.video.qkdbase.ad.utils;

import com.selvirel.video.qkdbase.ad.AdConstants;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the ads cached and consumed per plot and ad source.
 */
public class AdTagCacheManager {

    private static volatile AdTagCacheManager instance;

    private final Map<AdConstants.AdPlot, int[]> counts = new EnumMap<>(AdConstants.AdPlot.class);

    public static AdTagCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdTagCacheManager.class) {
                if (instance == null) {
                    instance = new AdTagCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param source ad source (1: CPC)
     */
    public synchronized void recordCached(int source, AdConstants.AdPlot plot) {
        count(plot)[0]++;
    }

    public synchronized void recordConsumed(int source, AdConstants.AdPlot plot) {
        count(plot)[1]++;
    }

    /**
     * Lazily creates a zeroed pair for a plot. Callers must hold the instance lock, as both record
     * methods do.
     */
    private int[] count(AdConstants.AdPlot plot) {
        int[] c = counts.get(plot);
        if (c == null) {
            c = new int[2];
            counts.put(plot, c);
        }
        return c;
    }
}
