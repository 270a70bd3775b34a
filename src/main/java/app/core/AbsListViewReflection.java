/*
 * Looks up three non-public selection methods once, when the class is first initialized, and makes
 * each one accessible so callers can invoke it through the public Method fields.
 * reflectionAvailable tells callers whether the whole lookup succeeded, and they should check it
 * before using any of the fields.
 */
package app.core;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * Reflective access to hidden selection methods of {@link AbsListView} and {@link AdapterView}.
 */
public abstract class AbsListViewReflection {
    
    /**
     * True only when all three lookups and setAccessible calls completed; false means at least one
     * of the Method fields below is null.
     */
    public final static boolean reflectionAvailable;
    
    /**
     * Takes (int, View, boolean, float, float) and is declared on AbsListView; null when its
     * lookup did not succeed.
     */
    public final static Method positionSelectorMethod;
    public final static Method setSelectedPositionIntMethod;
    public final static Method setNextSelectedPositionIntMethod;
    
    
    static {
        // Results are gathered in locals so that each final static field is assigned exactly once
        // after the try, whether or not the lookups succeeded.
        boolean success = false;
        Method Of_positionSelector = null;
        Method Of_setSelectedPositionInt = null;
        Method Of_setNextSelectedPositionInt = null;
        
        try {
            // getDeclaredMethod finds only methods declared on the given class itself, so the two
            // int setters are looked up on AdapterView, not on AbsListView.
            Of_positionSelector = AbsListView.class.getDeclaredMethod("positionSelector",
                new Class[] { int.class, View.class, boolean.class, float.class, float.class });
            Of_positionSelector.setAccessible(true);
            
            Of_setSelectedPositionInt = AdapterView.class.getDeclaredMethod("setSelectedPositionInt",
                new Class[] { int.class });
            Of_setSelectedPositionInt.setAccessible(true);
            
            Of_setNextSelectedPositionInt = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt",
                new Class[] { int.class });
            Of_setNextSelectedPositionInt.setAccessible(true);
            
            // Reached only if no lookup threw; a failure part-way leaves the earlier methods set
            // and the later ones null.
            success = true;
            
        } catch (NoSuchMethodException e) {
            // The failure is printed and swallowed, so class initialization still completes, with
            // reflectionAvailable false.
            e.printStackTrace();
        }
        
        reflectionAvailable = success;
        
        positionSelectorMethod = Of_positionSelector;
        setSelectedPositionIntMethod = Of_setSelectedPositionInt;
        setNextSelectedPositionIntMethod = Of_setNextSelectedPositionInt;
        
    }
}
