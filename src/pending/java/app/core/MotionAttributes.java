/*
 * Reads the motion attributes of a layout element from XML into the public fields. A static table
 * maps each Motion styleable index to a local code from 1 to 6, and readAttributes switches on
 * that code for each attribute set in the AttributeSet. Attributes missing from the table give
 * code 0 from SparseIntArray.get, match no case and are ignored.
 */
package app.core;

import androidx.constraintlayout.widget.R.styleable;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class MotionAttributes {
  public float stagger;
  public int pathArc;
  public float pathRotate;
  public int relativeTo;
  public static final SparseIntArray attrMap = new SparseIntArray();

  /**
   * Fields start at Java defaults: 0 for the ints and 0.0 for the floats.
   */
  public MotionAttributes()
  {
  }

  private static final int animate_relativeTo = 5;
  private static final int drawPath = 4;
  private static final int motionPathRotate = 1;
  private static final int motionStagger = 6;
  private static final int pathMotionArc = 2;
  private static final int transitionEasing = 3;

  static {
    // The codes appended here must match the private constants used as case labels in
    // readAttributes.
    attrMap.append(styleable.Motion_motionPathRotate, 1);
    attrMap.append(styleable.Motion_pathMotionArc, 2);
    attrMap.append(styleable.Motion_transitionEasing, 3);
    attrMap.append(styleable.Motion_drawPath, 4);
    attrMap.append(styleable.Motion_animate_relativeTo, 5);
    attrMap.append(styleable.Motion_motionStagger, 6);
  }

  public final void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, styleable.Motion);
    SparseIntArray map = attrMap;

    String val;
    // getIndexCount covers only attributes actually present, so fields for absent attributes keep
    // their current values, which also serve as defaults for the reads below.
    for(int i = 0; i <  a.getIndexCount(); ++i) {
      int attr = a.getIndex(i);
      switch(map.get(attr)) {
        case motionPathRotate: /* 1 */
          this.pathRotate = a.getFloat(attr, this.pathRotate);
          break;
        case pathMotionArc: /* 2 */
          this.pathArc = a.getInt(attr, this.pathArc);
          break;
        case transitionEasing: /* 3 */
          // Type 3 is TypedValue.TYPE_STRING. Any other type is read as an integer and used as an
          // index into AppUtils2.EASING_NAMES, so it must fall within that array.
          if (a.peekValue(attr).type == 3) {
            a.getString(attr);
          } else {
            String[] easingNames = AppUtils2.EASING_NAMES;
            int easingIndex = a.getInteger(attr, 0);
            val = easingNames[easingIndex];
          }
          break;
        case drawPath: /* 4 */
          a.getInt(attr, 0);
          break;
        case animate_relativeTo: /* 5 */
          // The current relativeTo is passed as the fallback to ConstraintIds.lookupId.
          this.relativeTo = ConstraintIds.lookupId(a, attr, this.relativeTo);
          break;
        case motionStagger: /* 6 */
          this.stagger =a. getFloat(attr, this.stagger);
          break;

      }
    }

  // The TypedArray is recycled only after the loop, and must not be read once recycled.
  a. recycle();
  }


}
