/*
 * Declares a final subclass of ViewHolderBase that adds no members.
 */
package app.core;

public final class EmptyViewHolder extends ViewHolderBase {
}
