package app.errors;

/** An error that a plugin answers with: a code beside its message. */
public class PluginError extends RuntimeException {
  public final String code;

  public PluginError(String code, String message) {
    super(message);
    this.code = code;
  }
}
