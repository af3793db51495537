/*
 * Mutable holder for a parsed animation: frame range and rate, layers with an id index,
 * precompositions, fonts, markers, characters, image assets and warnings. The constructor builds
 * only the tracker and the warning set. Every other field is public and assigned from outside.
 * Duration, marker lookup, layer lookup and toString read those fields, so the fields must be set
 * before these methods are called, or they throw NullPointerException or, in the duration case, do
 * arithmetic on zero.
 */
package app.launcher;

import android.graphics.Rect;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LottieComposition {
    public final PerformanceTracker performanceTracker;
    public final HashSet<String> warnings;
    public int warningCount;
    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public List<Layer> layers;
    public LongSparseArray2<Layer> layerIdMap;
    public Map<String, List<Layer>> precomps;
    public Map<String, Font> fonts;
    public List<Marker> markers;
    public CharacterMap<FontCharacter> characters;
    public boolean hasDashPattern;
    public Map<String, BitmapCacheEntry> imageAssets;

    public LottieComposition() {
        performanceTracker = new PerformanceTracker();
        warnings = new HashSet<>();
        warningCount = 0;
    }

    /**
     * The warning set is a HashSet, so adding the same text twice keeps only one copy.
     */
    public void addWarning(String str) {
        LoggedOnce.logOnce(str);
        warnings.add(str);
    }

    public float getDurationMs() {
        // The result is truncated to whole milliseconds. For example, 90 frames at 60 fps gives
        // 1500, and 100 frames at 30 fps gives 3333.33, which becomes 3333.
        return (float) ((long) ((this.getDurationFrames() / this.frameRate) * 1000.0f));
    }

    public float getDurationFrames() {
        return this.endFrame - this.startFrame;
    }

    // Case-insensitive lookup that also accepts names ending in a carriage return.
    public Marker getLayerByName(String id) {
        // Markers are scanned in list order and the first match wins. A name of Intro followed by
        // a carriage return matches "intro". An empty list or no match returns null.
        int markerCount = this.markers.size();
        int i = 0;
        while (i < markerCount) {
            Marker marker = this.markers.get(i);
            if (marker.name.equalsIgnoreCase(id) || marker.name.endsWith("\r") && marker.name.substring(0, marker.name.length() - 1).equalsIgnoreCase(id)) {
                return marker;
            }
            ++i;
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("LottieComposition:\n");
        // Each layer's description is appended in list order with a tab prefix.
        for (final Layer layer : this.layers) {
            stringBuilder.append(layer.describe("\t"));
        }
        return stringBuilder.toString();
    }

    public Layer layerById(final long n) {
        return this.layerIdMap.get(n, null);
    }
}
