package app.core;

/**
 * Base of the outcomes a flow step ends with; each subtype is one kind of outcome.
 */
public abstract class FlowOutcome {
}
