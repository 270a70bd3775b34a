/*
 * Plain enum of four result constants with no fields or methods.
 */
package app.core;

public enum RoleStoreResult {
    ROLE_READY,
    PENDING,
    CONFLICT,
    ALREADY_STORED
}
