/*
 * Exposes a state Flow and a suspending fetch that takes a StateTransform.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface StateSource {
    Flow flow();

    Object fetchState(StateTransform transform, Continuation continuation2);
}
