package app.core;

/**
 * Only combines SubContract and Function0; it declares nothing of its own.
 */
public interface DualListener extends SubContract, Function0 {
}
