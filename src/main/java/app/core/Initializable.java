package app.core;

/** Object with a one-time setup step. */
public interface Initializable {

    /**
     * Nothing here stops repeat calls; implementations decide their effect.
     */
    void initialize();
}
