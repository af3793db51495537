package app.launcher;

/**
 * Entry whose label is the "~none~" marker.
 */
public final class NoneItem extends LabeledItem implements IconChoice {
   /**
    * Shared instance; the label is fixed, so one is enough.
    */
   public static final NoneItem INSTANCE = new NoneItem();

   @Override
   public String getLabel() {
      return "~none~";
   }

   public NoneItem() {
      super(null);
   }
}
