/*
 * Five proof kinds as enum constants; declaration order fixes their ordinals.
 */
package app.core;

public enum ProofKind {

    Pointer,
    Context,
    Marker,
    Completion,
    TrustPolicy,
}
