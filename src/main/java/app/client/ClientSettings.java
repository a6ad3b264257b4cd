package app.client;

/** The settings a client is built with. */
public interface ClientSettings {}
