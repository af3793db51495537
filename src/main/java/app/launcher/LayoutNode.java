/*
 * Declares the callbacks a layout tree's owner implements: notices as each node attaches and
 * detaches, and a measure step that turns the parent's constraints into the children's.
 */
package app.launcher;

import java.util.List;

/**
 * A node of a laid-out tree of views (the home widget's place among the header rows); an observer
 * hears nodes join and leave and gives their size bounds.
 */
public final class LayoutNode {

    /** Hears the nodes of a layout come and go, and gives the bounds its children are measured in. */
    public abstract static class LayoutNodeObserver {
        /** The observer's kind, as its owner gives it. */
        public final int kind;

        /**
         * kind is final and set once here.
         */
        public LayoutNodeObserver(int kind) {
            this.kind = kind;
        }

        public abstract void onNodeAttached(LayoutNode layoutNode);

        public abstract void onNodeDetached(LayoutNode layoutNode);

        /** The bounds the children are measured in, given the bounds of the parent. */
        public abstract Constraints measure(Constraints constraints, List<LayoutNode> children);
    }
}
