/*
 * Loading this class calls StartupRegistry.initialize from its static initializer.
 */
package app.core;

public final class LibraryInitializer implements RegistryMarker {
  static {
    StartupRegistry.initialize();
  }
}
