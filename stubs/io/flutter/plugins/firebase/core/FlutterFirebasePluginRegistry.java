// Stand-in for the Firebase plugin registry (outside code): the constants registered for each app.
package io.flutter.plugins.firebase.core;

import c1.g_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FlutterFirebasePluginRegistry {
  public static final Map<g_2, Map<String, Object>> constants = new HashMap<>();

  /** Completes with the constants registered for the app, or null when there are none. */
  public static Task<Map<String, Object>> getPluginConstantsForFirebaseApp(g_2 app) {
    return Tasks.forResult(constants.get(app));
  }
}
