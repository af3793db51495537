/*
 * Mutable holder of a display label, a separate sortable form of it and an int of status bits,
 * with plain getters and setters. Nothing here keeps the normalized form in step with the label,
 * so callers set both.
 */
package app.launcher;

/**
 * An entry that carries a label, its normalized (sortable) form and status flags. Stored app rows
 * (ItemInfo) fill their labels from the launcher activity through AppInfoLoader.fillLabel, which
 * leaves the label alone when flag 0x20 marks a label the user set.
 */
public class LabeledItem {
    public String label;
    /**
     * Not derived from label here; it stays null until it is set.
     */
    public String normalizedLabel;
    public int flags;

    public LabeledItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNormalizedLabel() {
        return normalizedLabel;
    }

    public void setNormalizedLabel(String normalizedLabel) {
        this.normalizedLabel = normalizedLabel;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
