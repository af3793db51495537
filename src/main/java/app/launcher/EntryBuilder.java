/*
 * Fluent builder for an Entry whose setters return the builder for chaining. Each setter first
 * runs copy() when copyOnWrite is set and then clears the flag, so copy() runs only before the
 * first change after the flag was set.
 */
package app.launcher;

public final class EntryBuilder extends BaseBuilder<Entry, EntryBuilder> {
    public EntryBuilder() {
        super(Entry.create());
    }

    public EntryBuilder(EntryConfig entryConfig) {
        super(Entry.create());
    }

    public final EntryBuilder setId(long j) {
        if (this.copyOnWrite) {
            copy();
            this.copyOnWrite = false;
        }
        Entry.setId(this.entry, j);
        return this;
    }

    public final EntryBuilder setTitle(String str) {
        if (this.copyOnWrite) {
            copy();
            this.copyOnWrite = false;
        }
        Entry.setTitle(this.entry, str);
        return this;
    }

    public final EntryBuilder setSubtitle(String str) {
        if (this.copyOnWrite) {
            copy();
            this.copyOnWrite = false;
        }
        Entry.setSubtitle(this.entry, str);
        return this;
    }

    public final EntryBuilder setWeight(double d) {
        if (this.copyOnWrite) {
            copy();
            this.copyOnWrite = false;
        }
        Entry.setWeight(this.entry, d);
        return this;
    }
}
