package app.apiinternal;

/** The form of the connection callbacks that buildClient takes. */
public interface CallbackBridge {}
