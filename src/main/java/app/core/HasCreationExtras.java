/*
 * Declares one method that supplies an OrderedRegistry of default view-model creation extras.
 */
package app.core;

public interface HasCreationExtras {
    OrderedRegistry getDefaultViewModelCreationExtras();
}
