/*
 * Holds a split's type, name, version and index and checks them on construction with
 * Assertions.checkParse; toString hides every value.
 */
package app.core;

public final class SplitMetadata {
    public final int index;
    public final String name;
    public final PairingCapsuleBinding splitType;
    public final String version;

    public SplitMetadata(PairingCapsuleBinding pairingCapsuleBinding, String str, String str2, int i) {
        this.splitType = pairingCapsuleBinding;
        this.name = str;
        this.version = str2;
        this.index = i;
        Pattern2 pattern2 = PairingBackupClient.hex32Pattern;
        Pattern2 pattern22 = PairingBackupClient.hex64Pattern;
        boolean matches = pattern22.matches(str);
        boolean z = false;
        // Name and version must both match hex64Pattern and the index must be 1 or 2; an index of
        // 3 fails the i < 3 test, so checkParse gets false.
        if (matches && pattern22.matches(str2)) {
            if (1 <= i && i < 3) {
                z = true;
            }
        }
        Assertions.checkParse(z);
    }

    @Override
    public final String toString() {
        return "SplitMetadata(<redacted>)";
    }
}
