/*
 * A raw-typed HashMap subclass that adds no behaviour of its own.
 */
package app.core;

import java.util.HashMap;

public final class SimpleHashMap extends HashMap {
}
