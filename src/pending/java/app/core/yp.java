package app.core;

public abstract class yp extends FunctionReferenceBase {

 /**
  * Unbound form. The constructor below takes an explicit receiver.
  */
 public yp(int arity, Class owner, String name, String signature) {
	super(arity, owner, ReferenceConstants.NO_RECEIVER, name, signature);
 }

 public yp(int arity, Class owner, Object receiver, String name, String signature) {
	super(arity, owner, receiver, name, signature);
 }
}
