package app.core;

/** What a log request says about the client that sent it; ClientInfo is the one kind. */
public abstract class ClientInfoBase {
}
