/*
 * Abstract remote stub exposing a default mode constant of zero.
 */
package app.core;

public abstract class ConstantBase extends RemoteStub implements ConstantSource {

    public static final int DEFAULT_MODE = 0;
}
