/*
 * Abstract base for a piece of layout state that holds an index, an offset, an id, a mode and a
 * map of child view states. Subclasses supply cloning, key collection, attribute reading and the
 * restoring of child states.
 */
package app.launcher;

public abstract class LayoutState {
   public int index = -1;
   public int offset = -1;
   public String id = null;
   public int mode;
   public java.util.HashMap<java.lang.String, app.launcher.ViewState> childStates;

   @Override
   public abstract app.launcher.LayoutState clone();

   public abstract void collectKeys(java.util.HashSet<java.lang.String> hashSet);

   public void fillValueMap(java.util.HashMap<java.lang.String, java.lang.Integer> map) {
      return;
   }

   public abstract void readAttributes(android.content.Context context, android.util.AttributeSet attributeSet);

   public abstract void restoreChildStates(java.util.HashMap<java.lang.String, app.launcher.SavedState> hashMap);

   public app.launcher.LayoutState copyFrom(app.launcher.LayoutState from) {
      this.index = from.index;
      this.offset = from.offset;
      this.id = from.id;
      this.mode = from.mode;
      // Copies only the map reference, so both objects share one child-state map afterwards.
      this.childStates = from.childStates;
      return this;
   }
}
