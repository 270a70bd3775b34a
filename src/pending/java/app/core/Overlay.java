package app.core;

/**
 * Lets callers check whether the overlay is active, hide or dismiss it, and reach its
 * DropDownListView.
 */
public interface Overlay {

    boolean isActive();

    void hide();

    DropDownListView getController();

    void dismiss();
}
