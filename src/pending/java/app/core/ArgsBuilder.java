package app.core;

/**
 * A builder for immutable lists backed by a growing array.
 */
public final class ArgsBuilder extends ArrayBuilderBase {
    
    /**
     * Creates a new builder with the given initial capacity.
     */
    public ArgsBuilder(int capacity) {
        super(capacity);
    }
    
    /**
     * Adds {@code element} to the {@code ArgsBuilder}.
     *
     * @param element the element to add
     * @return this {@code ArgsBuilder} instance
     */
    @Override
    public final ArrayBuilderBase add(Object element) {
        // Returns this, so calls can be chained.
        super.append(element);
        return this;
    }
    
    /**
     * Returns an {@code ImmutableList} based on the contents of the {@code ArgsBuilder}.
     */
    public final ImmutableList build() {
        // The list is built from the builder's own array and current size. forceCopy marks that
        // array as shared from this point on.
        forceCopy = true;
        Object[] contents = this.contents;
        return ListFactory.asImmutableList(size, contents);
    }
}
