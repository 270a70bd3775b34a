package app.core;

/**
 * Lets callers check whether the overlay is active, hide or dismiss it, and reach its
 * Controller.
 */
public interface Overlay {

    boolean isActive();

    void hide();

    Controller getController();

    void dismiss();
}
