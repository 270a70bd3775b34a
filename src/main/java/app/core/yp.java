/*
 * Abstract Kotlin FunctionReference base that always passes 0 as the flags argument; the
 * four-argument constructor binds no receiver, and the five-argument one binds the given receiver.
 */
package app.core;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReference;

public abstract class yp extends FunctionReference {

 public yp(int arity, Class owner, String name, String signature) {
	super(arity, CallableReference.NO_RECEIVER, owner, name, signature, 0);
 }

 public yp(int arity, Class owner, Object receiver, String name, String signature) {
	super(arity, receiver, owner, name, signature, 0);
 }
}
