package app.core;

public interface ArityFunction extends kotlin.Function<Object> {

    int getArity();

}
