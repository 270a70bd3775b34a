/*
 * Argument error whose message, built by StringUtils.buildIndexMessage, gives the surrogate's
 * index and the total length.
 */
package app.core;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super(StringUtils.buildIndexMessage(index, length, "Unpaired surrogate at index ", " of "));
    }
}
