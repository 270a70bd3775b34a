/*
 * Callback contract that receives an integer event code together with a Serializable payload.
 */
package app.core;

import java.io.Serializable;

public interface EventSink {
    void onEvent(int i, Serializable serializable);
}
