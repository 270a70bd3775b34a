/*
 * A deferred action whose work depends on kind. Kind 0 finishes a pairing step by verifying and
 * submitting the recovery proof, then moves the stored operation to the committing phase. Any
 * other kind takes PIN text from a shared holder, cleans it, and passes it with the dialog and its
 * views to the settings fragment's PIN handler.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;
import android.widget.TextView;

import org.json.JSONObject;

public final class ActionTask extends Lambda implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object argA;
    public final Object argB;
    public final Object argC;
    public final Object argD;
    public final Object argE;

    public ActionTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        super(0);
        this.kind = i;
        this.owner = obj;
        this.argA = obj2;
        this.argB = obj3;
        this.argC = obj4;
        this.argD = obj5;
        this.argE = obj6;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Submission runs first, so the phase moves to COMMITTING only after
                // verifyAndSubmit returns without throwing.
                PairingWorker.verifyAndSubmit((DevicePairingManager) this.argB, (SplitRecoveryPrepared) this.argC, (SplitRecoveryProof) this.argD, (SplitRecoveryOperation) this.argA, (PairingCapsuleBinding) this.argE);
                PairingState handshakeState = PairingState.COMMITTING;
                // The capsule binding is saved as JSON with the phase change, so the committing
                // state keeps the data needed to finish.
                JSONObject pairingCapsuleToJson = PairingWorker.pairToJson((PairingCapsuleBinding) this.argE);
                ((PairingStore2) this.owner).advancePhase((SplitRecoveryOperation) this.argA, handshakeState, pairingCapsuleToJson);
                break;
            default:
                ValueHolder4 holder = (ValueHolder4) this.owner;
                // An empty holder value skips the handler. A non-empty value is cleaned in place
                // before use, so the handler reads the cleaned text through the holder.
                if (((CharSequence) holder.value).length() > 0) {
                    holder.value = StringUtils2.cleanInput((String) holder.value);
                    TextView textView = (TextView) this.argB;
                    String str = (String) this.argC;
                    TextView textView2 = (TextView) this.argA;
                    ValueHolder4 currentHolder = (ValueHolder4) this.owner;
                    Dialog dialog = (Dialog) this.argD;
                    SettingsFragment.handlePinInput(currentHolder, (SettingsFragment) this.argE, dialog, textView2, textView, str);
                    break;
                }
                break;
        }
        // Both branches return the same unit value, because the function's result is only a
        // completion signal.
        return VoidResult.INSTANCE;
    }
}
