/*
 * Pairs a FirebaseApp with its PairingPayload; toString returns fixed text, so neither field's
 * contents appear in its string form.
 */
package app.core;

import com.google.firebase.FirebaseApp;

public final class EnrollmentMaterial {
  public final FirebaseApp app;
  public final PairingPayload keys;

  public EnrollmentMaterial(FirebaseApp app, PairingPayload keys) {
    this.app = app;
    this.keys = keys;
  }

  @Override
  public final String toString() {
    return "SplitEnrollmentMaterial(<redacted>)";
  }
}
