/*
 * Abstract, empty subclass of BaseComponent that declares no members of its own.
 */
package app.core;

public abstract class CoroutineLambdaBase extends BaseComponent {
}
