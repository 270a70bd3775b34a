package app.core;

/**
 * A simple IdentityMapper that returns the given DelegateWrapper unchanged.
 */
public final class IdentityMapper implements WrapperMapper {
    /**
     * The same instance is returned, null included.
     */
    @Override
    public final DelegateWrapper map(DelegateWrapper delegateWrapper) {
        return delegateWrapper;
    }
}
