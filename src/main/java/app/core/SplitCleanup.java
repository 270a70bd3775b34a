/*
 * Holds three hash strings and checks them at construction. Each must be exactly 64 lowercase hex
 * characters, or IllegalStateException is thrown. toString hides the values.
 */
package app.core;

public final class SplitCleanup {
    public final String firstHash;
    public final String thirdHash;
    public final String secondHash;

    public SplitCleanup(String firstHash, String secondHash, String thirdHash) {
        this.firstHash = firstHash;
        this.secondHash = secondHash;
        this.thirdHash = thirdHash;
        for (Object sha256 : ArrayUtils.asList(new String[]{firstHash, secondHash, thirdHash})) {
            // An uppercase digest or one of 63 characters fails this pattern and stops
            // construction.
            if (!java.util.regex.Pattern.matches("[a-f0-9]{64}", (String) sha256)) {
                throw new IllegalStateException("Check failed.".toString());
            }
        }
    }

    @Override
    public final String toString() {
        return "SplitLocalCleanup(<redacted>)";
    }
}
