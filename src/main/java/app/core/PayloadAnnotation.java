/*
 * An annotation that carries one lifecycle event and is kept at runtime, so it can be read through
 * reflection.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PayloadAnnotation {
    public Lifecycle.Event value();
}
