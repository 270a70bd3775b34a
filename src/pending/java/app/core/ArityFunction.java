package app.core;

public interface ArityFunction extends BaseCallbackSuper {

    int getArity();

}
