/*
 * Single-method test of whether two raw ArrayLists match.
 */
package app.core;

import java.util.ArrayList;

public interface ListComparer {
    boolean matches(ArrayList arrayList, ArrayList arrayList2);
}
