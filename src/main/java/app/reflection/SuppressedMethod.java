package app.reflection;

import java.lang.reflect.Method;

/** Throwable's addSuppressed, looked up once; null where the runtime lacks it. */
public final class SuppressedMethod {
  public static final Method addSuppressed = find();

  private static Method find() {
    try {
      return Throwable.class.getMethod("addSuppressed", Throwable.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }
}
