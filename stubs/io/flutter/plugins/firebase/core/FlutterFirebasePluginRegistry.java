// Stand-in for the Firebase plugin registry (outside code): the constants registered for each app.
package io.flutter.plugins.firebase.core;

import c1.g_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class FlutterFirebasePluginRegistry {
  public static final Map<g_2, Map<String, Object>> constants = new HashMap<>();

  /** Completes with the constants registered for the app, or null when there are none. */
  public static CompletableFuture<Map<String, Object>> getPluginConstantsForFirebaseApp(g_2 app) {
    return CompletableFuture.completedFuture(constants.get(app));
  }
}
