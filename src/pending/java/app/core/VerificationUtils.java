/*
 * Holds one shared Logger, created when the class is first initialized.
 */
package app.core;

public abstract class VerificationUtils {
    public static final Logger LOG;

    static {
        LOG = new Logger("PhoneskyVerificationUtils");
    }
}
