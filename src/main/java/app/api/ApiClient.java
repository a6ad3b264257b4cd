package app.api;

/** A client that buildClient gives. */
public interface ApiClient {}
