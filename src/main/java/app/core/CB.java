package app.core;

/**
 * The root table of the emoji metadata: a flatbuffer table whose vector lists the entries.
 */
public class CB extends BB {
}
