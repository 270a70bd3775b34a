package app.core;

public interface RouteResolver {

    ModelLoader resolve(MediaStateManager stateManager);
}
