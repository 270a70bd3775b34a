package app.core;

/** Marks the split journal store (PairingStore2) as DevicePairingSync holds it; declares nothing. */
public interface EmptyMarker2 {
}
