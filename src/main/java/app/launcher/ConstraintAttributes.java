/*
 * Reads layout XML attributes into a motion key and copies them into a clone. applyAttributes
 * walks the attributes present in the TypedArray, maps each styleable index to a case number
 * through AttributeMapping, and stores the value in a field. clone copies the base state through
 * copyFrom and then this class's fields. Fields start as null, -1, 0 or NaN and keep that value
 * unless an attribute overwrites it.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import java.util.HashMap;
import androidx.constraintlayout.motion.widget.Key;

public class ConstraintAttributes extends ResultBase {
   public String tag = null;
   public int targetId = -1;
   public int motionFlags = 0;
   /**
    * The float fields stay NaN unless set; translationZ, scaleX, alpha and scaleY have no case in
    * applyAttributes, so XML never sets them.
    */
   public float rotationX = Float.NaN;
   public float rotation = Float.NaN;
   public float translationX = Float.NaN;
   public float translationY = Float.NaN;
   public float translationZ = Float.NaN;
   public float scaleX = Float.NaN;
   public int visibility = 0;
   public float alpha = Float.NaN;
   public float scaleY = Float.NaN;

   public ConstraintAttributes() {
      this.mode = 2;
   }

   @Override
   public void applyAttributes(Context context, AttributeSet attrs) {
      TypedArray a = context.obtainStyledAttributes(attrs, ErrorReporter.STYLEABLE);
      SparseIntArray map = ConstraintAttributes.AttributeMapping.attributeMap;
      // getIndexCount counts only attributes given in the XML, so absent attributes leave their
      // fields at the current values.
      int N = a.getIndexCount();

      for(int i = 0; i < N; ++i) {
         int attr = a.getIndex(i);
         // SparseIntArray.get returns 0 for an unmapped index, which no case matches, so such
         // attributes fall to default.
         switch(ConstraintAttributes.AttributeMapping.attributeMap.get(attr)) {
         // Without the flag, value type 3 (TypedValue.TYPE_STRING) decides the field: a string
         // becomes targetString, anything else is read as a resource id.
         case 1:
            // With the flag set, the value is first read as a resource id; if offset is still -1
            // afterwards, no id was read and the raw string is kept instead.
            if (SdkFlags.HAS_RESOURCE_ID_ATTR) {
               this.offset = a.getResourceId(attr, this.offset);
               if (this.offset == -1) {
                  this.targetString = a.getString(attr);
               }
            } else if (a.peekValue(attr).type == 3) {
               this.targetString = a.getString(attr);
            } else {
               this.offset = a.getResourceId(attr, this.offset);
            }
            break;
         case 2:
            this.index = a.getInt(attr, this.index);
            break;
         case 3:
            // A string value becomes the tag directly; otherwise the integer must be a valid index
            // into EasingCurve.EASING_NAMES, and that entry becomes the tag.
            if (a.peekValue(attr).type == 3) {
               this.tag = a.getString(attr);
            } else {
               this.tag = EasingCurve.EASING_NAMES[a.getInteger(attr, 0)];
            }
            break;
         case 4:
            this.status = a.getInteger(attr, this.status);
            break;
         case 5:
            this.motionFlags = a.getInt(attr, this.motionFlags);
            break;
         case 6:
            this.translationX = a.getFloat(attr, this.translationX);
            break;
         case 7:
            this.translationY = a.getFloat(attr, this.translationY);
            break;
         case 8:
            this.rotation = this.rotationX = a.getFloat(attr, this.rotation);
            break;
         case 9:
            this.visibility = a.getInt(attr, this.visibility);
            break;
         case 10:
            this.targetId = a.getInt(attr, this.targetId);
            break;
         case 11:
            this.rotationX = a.getFloat(attr, this.rotationX);
            break;
         case 12:
            this.rotation = a.getFloat(attr, this.rotation);
            break;
         default:
            Integer.toHexString(attr);
            ConstraintAttributes.AttributeMapping.attributeMap.get(attr);
         }
      }

   }

   @Override
   public void restoreChildStates(HashMap<String, SplineCurve> child) {
   }

   @Override
   public Key clone() {
      ConstraintAttributes c = new ConstraintAttributes();
      c.copyFrom(this);
      c.tag = this.tag;
      c.targetId = this.targetId;
      c.motionFlags = this.motionFlags;
      c.rotationX = this.rotationX;
      // The clone carries both rotation and rotationX over.
      c.rotation = this.rotation;
      c.translationX = this.translationX;
      c.translationY = this.translationY;
      c.translationZ = this.translationZ;
      c.scaleX = this.scaleX;
      c.alpha = this.alpha;
      c.scaleY = this.scaleY;
      return c;
   }

   public static class AttributeMapping {
      /**
       * Maps styleable index to case number; for example index 10 maps to 8, which sets both
       * rotation and rotationX, while index 6 maps to 12 and sets rotation alone.
       */
      public static SparseIntArray attributeMap = new SparseIntArray();

      static {
         attributeMap.append(4, 1);
         attributeMap.append(2, 2);
         attributeMap.append(11, 3);
         attributeMap.append(0, 4);
         attributeMap.append(1, 5);
         attributeMap.append(8, 6);
         attributeMap.append(9, 7);
         attributeMap.append(3, 9);
         attributeMap.append(10, 8);
         attributeMap.append(7, 11);
         attributeMap.append(6, 12);
         attributeMap.append(5, 10);
      }
   }
}
