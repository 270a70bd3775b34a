/*
 * Fills a flat set of layout fields from XML attributes read against constraintlayout's Layout
 * styleable. A static table turns each styleable index into a small case key, and applyAttributes
 * switches on that key to pick the typed getter and the field to store into. Resource references
 * go through AttributeReader.readResourceId, margins and sizes through the pixel getters, and the
 * rest through plain float, int, boolean or string reads. Attributes the table maps to 76, or
 * doesn't map at all, are only logged. The fields are public and start at Java defaults until
 * applyAttributes runs.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;

public final class ConstraintSet {

    /**
     * Maps an index in constraintlayout's Layout styleable array to the case key used in
     * applyAttributes. Keys must be those indices, not attribute resource ids, because getIndex
     * returns an index and that same value is passed to the TypedArray getters.
     */
    public static final SparseIntArray attrKeyMap = new SparseIntArray();

    public float horizontalBias;
    /**
     * Read as booleans under keys 80 and 81, each keeping its current value as the default.
     */
    public boolean overrideFlagA;
    public boolean overrideFlagB;
    /**
     * This and the other int fields ending in Of hold values read through
     * AttributeReader.readResourceId, each given its current value; applyAttributes touches one
     * only when its attribute is present.
     */
    public int startToEndOf;
    public int rightToLeftOf;
    public int startToStartOf;
    public int endToEndOf;
    public int leftToRightOf;
    public int rightToRightOf;
    public int bottomToBottomOf;
    public int bottomToTopOf;
    public int leftToLeftOf;
    public int topToTopOf;
    public int endToStartOf;
    public int topToBottomOf;
    /**
     * Raw text of constraint_referenced_ids as read under key 74.
     */
    public String referencedIds;
    /**
     * Read with getLayoutDimension, so besides pixel sizes it can hold the negative MATCH_PARENT
     * and WRAP_CONTENT constants; layoutHeight works the same way.
     */
    public int layoutWidth;
    public boolean barrierAllowsGoneWidgets;
    public int layoutHeight;
    public int barrierDirection;
    /**
     * Unlike the other floats, keys 69 and 70 fall back to 1f rather than to the field's current
     * value.
     */
    public float widthPercent;
    public float horizontalWeight;
    public float heightPercent;
    /**
     * Margins, gone margins and the circle radius are read with getDimensionPixelSize, which
     * rounds and keeps any non-zero dimension at least one pixel.
     */
    public int marginLeft;
    public int marginRight;
    public float verticalBias;
    /**
     * Read with getDimensionPixelOffset, which truncates instead of rounding; guideBegin and
     * guideEnd are read the same way.
     */
    public int editorAbsoluteX;
    public int chainUseRtl;
    public String identifier;
    public int heightMinExtra;
    public int marginStart;
    public int[] referencedIdArray;
    public int horizontalChainStyle;
    public int widthMaxExtra;
    public int guideBegin;
    public int verticalChainStyle;
    public int guideEnd;
    public int marginTop;
    public int widthMinExtra;
    public int circleConstraint;
    public int heightMaxExtra;
    public String dimensionRatio;
    public int barrierMargin;
    public int circleRadius;
    public float verticalWeight;
    /**
     * Angle read as a float under key 63, next to the radius under 62 and the referenced id under
     * 61.
     */
    public float circleAngle;
    public int guideEndExtra;
    public int marginEnd;
    public float guidePercent;
    public int goneMarginEnd;
    public int goneMarginBottom;
    public int marginBottom;
    public int baselineToBaselineOf;
    public int goneMarginStart;
    /**
     * Plain integer taken from android:orientation under key 26.
     */
    public int orientation;
    public int goneMarginRight;
    public boolean visibilityFlag;
    public int goneMarginLeft;
    public int goneMarginTop;
    public int guideBeginExtra;
    public int editorAbsoluteY;

    static {
        // Each append pairs a styleable index with a case key; SparseIntArray.append is cheapest
        // for keys in increasing order and otherwise acts like put, so the order of these lines
        // doesn't change the table.
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintLeft_toLeftOf, 24);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintLeft_toRightOf, 25);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintRight_toLeftOf, 28);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintRight_toRightOf, 29);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintTop_toTopOf, 35);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintTop_toBottomOf, 34);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintBottom_toTopOf, 4);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintBottom_toBottomOf, 3);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintBaseline_toBaselineOf, 1);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_editor_absoluteX, 6);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_editor_absoluteY, 7);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintGuide_begin, 17);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintGuide_end, 18);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintGuide_percent, 19);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_orientation, 26);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintStart_toEndOf, 31);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintStart_toStartOf, 32);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintEnd_toStartOf, 10);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintEnd_toEndOf, 9);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginLeft, 13);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginTop, 16);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginRight, 14);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginBottom, 11);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginStart, 15);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_goneMarginEnd, 12);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintVertical_weight, 38);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintHorizontal_weight, 37);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintHorizontal_chainStyle, 39);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintVertical_chainStyle, 40);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintHorizontal_bias, 20);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintVertical_bias, 36);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintDimensionRatio, 5);
        // All five creator attributes share key 76, so applyAttributes logs them instead of
        // storing anything.
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintLeft_creator, 76);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintTop_creator, 76);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintRight_creator, 76);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintBottom_creator, 76);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintBaseline_creator, 76);
        // An index left out of this table reads back as 0 from SparseIntArray.get, and since no
        // case handles 0, such an attribute ends up in the default branch.
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginLeft, 23);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginRight, 27);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginStart, 30);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginEnd, 8);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginTop, 33);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_marginBottom, 2);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_width, 22);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_android_layout_height, 21);
        // Keys 61 to 63 cover the circle constraint: referenced id, radius and angle.
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintCircle, 61);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintCircleRadius, 62);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintCircleAngle, 63);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintWidth_percent, 69);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_layout_constraintHeight_percent, 70);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_chainUseRtl, 71);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_barrierDirection, 72);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_barrierMargin, 73);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_constraint_referenced_ids, 74);
        attrKeyMap.append(androidx.constraintlayout.widget.R.styleable.Layout_barrierAllowsGoneWidgets, 75);
    }

    /**
     * Copies each recognised attribute in the set into its field; fields whose attribute is absent
     * keep their earlier values, so a second call layers its set over the first.
     */
    public final void applyAttributes(Context context, AttributeSet attributes) {
        // The returned TypedArray has to be recycled once reading is done, which the last line of
        // this method does.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributes, androidx.constraintlayout.widget.R.styleable.Layout);
        // Counts only the attributes actually present in the set, so the loop visits just those;
        // with none present it is 0 and no field changes.
        int entriesCount = obtainStyledAttributes.getIndexCount();

        for (int n = 0; n < entriesCount; n++) {
            // The styleable position of the n-th present attribute, used both as the attrKeyMap
            // key and as the index for every getter below.
            int currentAttr = obtainStyledAttributes.getIndex(n);

            int currentAttrType = attrKeyMap.get(currentAttr);

            // Most cases pass the field's present value as the getter's default, so an attribute
            // that can't be read leaves the field as it was.
            switch (currentAttrType) {
                // The two booleans keep their current flag when the value can't be read as a
                // boolean.
                case 80:
                    overrideFlagA = obtainStyledAttributes.getBoolean(currentAttr, overrideFlagA);
                    break;

                case 81:
                    overrideFlagB = obtainStyledAttributes.getBoolean(currentAttr, overrideFlagB);
                    break;

                case 1:
                    // Example: layout_constraintBaseline_toBaselineOf maps to key 1, so its value
                    // lands here through AttributeReader.readResourceId.
                    baselineToBaselineOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, baselineToBaselineOf);
                    break;

                case 2:
                    marginBottom =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginBottom);
                    break;

                case 3:
                    bottomToBottomOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, bottomToBottomOf);
                    break;

                case 4:
                    bottomToTopOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, bottomToTopOf);
                    break;

                case 5:
                    // getString takes no default; the ratio is stored as its raw text and isn't
                    // parsed here.
                    dimensionRatio = obtainStyledAttributes.getString(currentAttr);
                    break;

                case 6:
                    // editor_absoluteX and editor_absoluteY are truncated pixel offsets, not
                    // rounded sizes.
                    editorAbsoluteX =
                            obtainStyledAttributes.getDimensionPixelOffset(currentAttr, editorAbsoluteX);
                    break;

                case 7:
                    editorAbsoluteY =
                            obtainStyledAttributes.getDimensionPixelOffset(currentAttr, editorAbsoluteY);
                    break;

                case 8:
                    marginEnd =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginEnd);
                    break;

                case 9:
                    endToEndOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, endToEndOf);
                    break;

                case 10:
                    endToStartOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, endToStartOf);
                    break;

                case 11:
                    goneMarginBottom =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginBottom);
                    break;

                case 12:
                    goneMarginEnd =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginEnd);
                    break;

                case 13:
                    goneMarginLeft =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginLeft);
                    break;

                case 14:
                    goneMarginRight =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginRight);
                    break;

                case 15:
                    goneMarginStart =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginStart);
                    break;

                case 16:
                    goneMarginTop =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, goneMarginTop);
                    break;

                case 17:
                    guideBegin =
                            obtainStyledAttributes.getDimensionPixelOffset(currentAttr, guideBegin);
                    break;

                case 18:
                    guideEnd =
                            obtainStyledAttributes.getDimensionPixelOffset(currentAttr, guideEnd);
                    break;

                case 19:
                    guidePercent =
                            obtainStyledAttributes.getFloat(currentAttr, guidePercent);
                    break;

                case 20:
                    horizontalBias =
                            obtainStyledAttributes.getFloat(currentAttr, horizontalBias);
                    break;

                case 21:
                    // Key 21 is android:layout_height and key 22 android:layout_width;
                    // getLayoutDimension lets their special match_parent and wrap_content values
                    // through.
                    layoutHeight =
                            obtainStyledAttributes.getLayoutDimension(currentAttr, layoutHeight);
                    break;

                case 22:
                    layoutWidth =
                            obtainStyledAttributes.getLayoutDimension(currentAttr, layoutWidth);
                    break;

                case 23:
                    marginLeft =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginLeft);
                    break;

                case 24:
                    leftToLeftOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, leftToLeftOf);
                    break;

                case 25:
                    leftToRightOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, leftToRightOf);
                    break;

                case 26:
                    orientation =
                            obtainStyledAttributes.getInt(currentAttr, orientation);
                    break;

                case 27:
                    marginRight =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginRight);
                    break;

                case 28:
                    rightToLeftOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, rightToLeftOf);
                    break;

                case 29:
                    rightToRightOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, rightToRightOf);
                    break;

                case 30:
                    marginStart =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginStart);
                    break;

                case 31:
                    startToEndOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, startToEndOf);
                    break;

                case 32:
                    startToStartOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, startToStartOf);
                    break;

                case 33:
                    marginTop =
                            obtainStyledAttributes.getDimensionPixelSize(currentAttr, marginTop);
                    break;

                case 34:
                    topToBottomOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, topToBottomOf);
                    break;

                case 35:
                    topToTopOf =
                            AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, topToTopOf);
                    break;

                case 36:
                    verticalBias = obtainStyledAttributes.getFloat(currentAttr, verticalBias);
                    break;

                case 37:
                    horizontalWeight = obtainStyledAttributes.getFloat(currentAttr, horizontalWeight);
                    break;

                case 38:
                    verticalWeight = obtainStyledAttributes.getFloat(currentAttr, verticalWeight);
                    break;

                case 39:
                    horizontalChainStyle = obtainStyledAttributes.getInt(currentAttr, horizontalChainStyle);
                    break;

                case 40:
                    verticalChainStyle = obtainStyledAttributes.getInt(currentAttr, verticalChainStyle);
                    break;

                case 54:
                    // Keys 54 and 55 are read as plain ints, unlike the pixel offsets behind keys
                    // 17 and 18.
                    guideBeginExtra = obtainStyledAttributes.getInt(currentAttr, guideBeginExtra);
                    break;

                case 55:
                    guideEndExtra = obtainStyledAttributes.getInt(currentAttr, guideEndExtra);
                    break;

                case 56:
                    // Keys 56 to 59 are pixel sizes for the width and height min and max extras.
                    widthMinExtra = obtainStyledAttributes.getDimensionPixelSize(currentAttr, widthMinExtra);
                    break;

                case 57:
                    heightMinExtra = obtainStyledAttributes.getDimensionPixelSize(currentAttr, heightMinExtra);
                    break;

                case 58:
                    widthMaxExtra = obtainStyledAttributes.getDimensionPixelSize(currentAttr, widthMaxExtra);
                    break;

                case 59:
                    heightMaxExtra = obtainStyledAttributes.getDimensionPixelSize(currentAttr, heightMaxExtra);
                    break;

                case 61:
                    circleConstraint = AttributeReader.readResourceId(obtainStyledAttributes, currentAttr, circleConstraint);
                    break;

                case 62:
                    circleRadius = obtainStyledAttributes.getDimensionPixelSize(currentAttr, circleRadius);
                    break;

                case 63:
                    circleAngle = obtainStyledAttributes.getFloat(currentAttr, circleAngle);
                    break;

                case 69:
                    // Example: a width percent of 0.5 stores 0.5; the 1f default applies only when
                    // the present value can't be read as a float.
                    widthPercent = obtainStyledAttributes.getFloat(currentAttr, 1f);
                    break;

                case 70:
                    heightPercent = obtainStyledAttributes.getFloat(currentAttr, 1f);
                    break;

                case 71:
                    // Key 71 comes from chainUseRtl and is only reported as an error; the
                    // chainUseRtl field keeps its value.
                    Log.e("ConstraintSet", "CURRENTLY UNSUPPORTED");
                    break;

                case 72:
                    barrierDirection = obtainStyledAttributes.getInt(currentAttr, barrierDirection);
                    break;

                case 73:
                    barrierMargin = obtainStyledAttributes.getDimensionPixelSize(currentAttr, barrierMargin);
                    break;

                case 74:
                    referencedIds = obtainStyledAttributes.getString(currentAttr);
                    break;

                case 75:
                    // The barrier reads (direction, margin, referenced ids, gone-widget flag) take
                    // keys 72 to 75.
                    barrierAllowsGoneWidgets = obtainStyledAttributes.getBoolean(currentAttr, barrierAllowsGoneWidgets);
                    break;

                case 76:
                    // Every creator attribute arrives here, so the message carries its hex
                    // styleable index followed by 76.
                    Log.w("ConstraintSet", "unused attribute 0x" + Integer.toHexString(currentAttr) + "   " + attrKeyMap.get(currentAttr));
                    break;

                case 77:
                    identifier = obtainStyledAttributes.getString(currentAttr);
                    break;

                default:
                    // Only indices absent from attrKeyMap reach this branch, because every mapped
                    // key has a case, so the logged key here is always 0.
                    Log.w("ConstraintSet", "Unknown attribute 0x" + Integer.toHexString(currentAttr) + "   " + attrKeyMap.get(currentAttr));
                    break;
            }

        }
        // Recycled only after the loop has copied every value into a field, since the array must
        // not be read after recycle.
        obtainStyledAttributes.recycle();
    }
}
