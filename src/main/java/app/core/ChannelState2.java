package app.core;

import java.io.Serializable;

/**
 * Mutable int box passed by reference into listeners and tasks. toString gives the number.
 */
public final class ChannelState2 implements Serializable {
    public int value;

    public ChannelState2() {
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
