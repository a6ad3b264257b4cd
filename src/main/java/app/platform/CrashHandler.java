/*
 * Uncaught-exception handler that first writes a crash report through SharedUtils with the stored
 * metadata map. It then passes the exception to the previously installed handler or, if none was
 * given, kills its own process.
 */
package app.platform;

import android.content.Context;

import java.util.Map;

import app.crashreport.SharedUtils;

/** Records an uncaught exception, then passes it on to the previous handler. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
  public final Context context;
  public final Object metadata;
  public final Thread.UncaughtExceptionHandler defaultHandler;

  public CrashHandler(
      Context context,
      Map metadata,
      Thread.UncaughtExceptionHandler defaultHandler) {
    this.context = context;
    this.metadata = metadata;
    this.defaultHandler = defaultHandler;
  }

  @Override
  public final void uncaughtException(Thread t, Throwable e) {
    try {
      // Reporting is skipped when any input is null. Any Throwable it raises is swallowed, so the
      // handling below still runs.
      if (context != null && t != null && e != null) {
        SharedUtils.writeNativeCrashReport(context, (Map) metadata, t, e);
      }
    } catch (Throwable ignored) {
    }

    if (defaultHandler == null) {
      // No previous handler: end the process here.
      android.os.Process.killProcess(android.os.Process.myPid());
      // Reached only if killProcess returns. The throw after System.exit keeps the method from
      // falling through to defaultHandler.
      System.exit(10);
      throw new RuntimeException(
        "System.exit returned normally, while it was supposed to halt JVM.");
    }
    defaultHandler.uncaughtException(t, e);
  }
}
