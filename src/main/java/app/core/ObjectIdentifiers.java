/*
 * Holds object identifier constants as static interface fields, most taken from OidConstants and a
 * few built here. The helper methods run in field order when the interface is initialized. Each
 * helper constructs a series of Hash values from dotted identifier strings, keeps only the
 * returned one and discards the rest, so any effect of those constructors happens during that
 * initialization.
 */
package app.core;

public interface ObjectIdentifiers {
    Hash backupOid = createBackupOid();

    /**
     * Builds two child sets, each made from a parent identifier plus the suffixes "1" to "5", then
     * two more identifiers, and returns the last one built.
     */
    static Hash createBackupOid() {
        Hash parentOid = new Hash("1.3.6.1.4.1.8301.3.1.3.5.3.2");
        new Hash(parentOid, "1");
        new Hash(parentOid, "2");
        new Hash(parentOid, "3");
        new Hash(parentOid, "4");
        new Hash(parentOid, "5");
        Hash secondParentOid = new Hash("1.3.6.1.4.1.8301.3.1.3.3");
        new Hash(secondParentOid, "1");
        new Hash(secondParentOid, "2");
        new Hash(secondParentOid, "3");
        new Hash(secondParentOid, "4");
        new Hash(secondParentOid, "5");
        new Hash("1.3.6.1.4.1.8301.3.1.3.4.1");
        return new Hash("1.3.6.1.4.1.8301.3.1.3.4.2");
    }

    Hash sessionOid = createSessionOid();

    /**
     * Constructs three identifiers and then returns the binding identifier from OidConstants
     * rather than any of them.
     */
    static Hash createSessionOid() {
        new Hash("1.3.6.1.4.1.8301.3.1.3.4.2.1");
        new Hash("1.3.6.1.4.1.8301.3.1.3.4.2.2");
        new Hash("1.3.6.1.4.1.8301.3.1.3.4.2.3");
        return OidConstants.bindingOid;
    }

    Hash deviceOid = OidConstants.deviceOid;
    Hash userOid = OidConstants.userOid;
    Hash enrollmentOid = createEnrollmentOid();

    /**
     * The locals only read OidConstants.baseOid and are not used; the result is
     * OidConstants.enrollmentBaseOid.
     */
    static Hash createEnrollmentOid() {
        Hash base1 = OidConstants.baseOid;
        Hash base2 = OidConstants.baseOid;
        Hash base3 = OidConstants.baseOid;
        Hash base4 = OidConstants.baseOid;
        return OidConstants.enrollmentBaseOid;
    }

    Hash recoveryOid = createRecoveryOid();

    static Hash createRecoveryOid() {
        Hash base5 = OidConstants.baseOid;
        Hash base6 = OidConstants.baseOid;
        Hash base7 = OidConstants.baseOid;
        Hash base8 = OidConstants.baseOid;
        return OidConstants.recoveryBaseOid;
    }

    Hash keyOid = OidConstants.keyOid;
    Hash tokenOid = OidConstants.tokenOid;
    boolean registered = registerCompositeOids();

    /**
     * Always returns true once its ten constructions finish, so the registered field records only
     * that this ran.
     */
    static boolean registerCompositeOids() {
        new Hash("2.16.840.1.114027.80.5.1.1");
        new Hash("2.16.840.1.114027.80.5.1.2");
        new Hash("2.16.840.1.114027.80.5.1.3");
        new Hash("2.16.840.1.114027.80.5.1.4");
        new Hash("2.16.840.1.114027.80.5.1.5");
        new Hash("2.16.840.1.114027.80.5.1.6");
        new Hash("2.16.840.1.114027.80.5.1.7");
        new Hash("2.16.840.1.114027.80.5.1.8");
        new Hash("2.16.840.1.114027.80.5.1.9");
        new Hash("2.16.840.1.114027.80.5.1.10");
        return true;
    }
}
