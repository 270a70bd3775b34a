package app.core;

public abstract class RestrictedCoroutine extends AbstractCoroutine {
    public RestrictedCoroutine(Continuation2 continuation2) {
        super(continuation2);
        // Restricted-suspension coroutines may only run in the empty context; any other context
        // fails construction.
        if (continuation2 != null && continuation2.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public Continuation2Context getContext() {
        return EmptyContext.INSTANCE;
    }
}
