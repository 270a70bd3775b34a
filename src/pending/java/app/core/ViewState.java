/*
 * Mutable holder of view-related values with public fields and no methods; callers read and write
 * the fields directly. The boxed Booleans can be null, unlike the primitive flags, which default
 * to false.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public final class ViewState {
    public Dimension dimensionB;
    public boolean flagB;
    public ArrayList listA;
    public ArrayList listB;
    public Object valueC;
    public boolean flagA;
    public Object valueB;
    public float alpha;
    public Dimension dimensionA;
    public Object valueA;
    public View anchorView;
    public Boolean boolA;
    public Boolean boolB;
    public Object valueD;
    public int sizeD;
    public Object valueE;
    public int sizeB;
    public int sizeA;
    public Object valueF;
    public int sizeC;
    public int sizeE;
}
