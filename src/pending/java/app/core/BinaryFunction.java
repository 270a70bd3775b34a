package app.core;

public interface BinaryFunction extends BaseCallbackSuper {
   /**
    * Takes two arguments and returns a result object.
    */
   Object invoke(Object p0, Object p1);
}
