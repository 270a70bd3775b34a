/*
 * Marks a Kotlin Function over Object without adding any members.
 */
package app.core;

public interface EmptyMarker5 extends kotlin.Function<Object> {
}
