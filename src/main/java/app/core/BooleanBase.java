/*
 * Abstract base that hands its boolean to AbstractBooleanValue while also implementing
 * BooleanSource.
 */
package app.core;

public abstract class BooleanBase extends AbstractBooleanValue implements BooleanSource {
    public BooleanBase(boolean value) {
        super(value);
    }
}
