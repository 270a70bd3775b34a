/*
 * Abstract AbstractEntry subtype that adds no members of its own.
 */
package app.core;

public abstract class RegistryEntryBase extends AbstractEntry {
}
