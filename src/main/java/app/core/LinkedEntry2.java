/*
 * Circular list node that starts linked to itself in both directions and holds a value and a list.
 */
package app.core;

import java.util.ArrayList;

public final class LinkedEntry2 {
    public ArrayList list;
    public LinkedEntry2 next = this;
    public LinkedEntry2 prev = this;
    public final Object value;

    public LinkedEntry2(Object value) {
        this.value = value;
    }
}
