package app.core;

public interface ArityFunction extends kotlin.Function {

    int getArity();

}
