/*
 * Holder for the scrollbar's section type; it is never instantiated itself.
 */
package app.launcher;

/** The sections of the home list's alphabet scrollbar (ScrollbarController.sections). */
public final class SectionList {
    private SectionList() {
    }

    /**
     * One section of the scrollbar: what it shows (a letter or an icon header) and the list position
     * it scrolls to, -1 when it stands for no position of the list.
     */
    public static final class ItemEventListener {
        public final ActionSource action;
        public final int index;

        public ItemEventListener(ActionSource action, int index) {
            this.action = action;
            this.index = index;
        }

        @Override
        public String toString() {
            // Gives the shown content and the target position, for example "Section(A, 12)" when
            // the section's content prints as A.
            return "Section(" + action + ", " + index + ')';
        }
    }
}
