/*
 * Runnable that carries three untyped slots (payload, input and callback) and picks its job by
 * taskId, casting each slot to the type that job needs. Job 0 runs A0.b_2.P on a file and posts
 * the value or the exception back on the activity's UI thread. Jobs 1 and 2 build a reply for a
 * Firebase call and complete a TaskCompletionSource with it, or with the thrown exception. Job 3
 * looks up a transport backend by name and passes the decorated event to a guard. Any other id
 * hands an Intent to a handler. The slots must hold the types the chosen job casts to, or run
 * throws ClassCastException.
 */
package app.platform;

import D1.f_2;

import K1.e;

import android.app.Activity;
import android.content.Intent;

import c1.g_2;

import com.careplus.careplus_worker.MainActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import d0.h_2;
import d0.i_2;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

/** Runs one of several background jobs; {@code taskId} selects which. */
public final class BackgroundTask implements Runnable {
  public final int taskId;
  public final Object input;
  public final Object callback;
  public final Object payload;

  /**
   * Fixes taskId at 3, so run takes the scheduling job. The third argument is not stored.
   */
  public BackgroundTask(i0.a_2 scheduler, i_2 transportContext, f_2 unused, h_2 event) {
    taskId = 3;
    this.payload = scheduler;
    this.input = transportContext;
    this.callback = event;
  }

  /**
   * General constructor: taskId 0 to 3 select those cases in run, and any other value selects the
   * default Intent job.
   */
  public BackgroundTask(Object payload, Object input, Object callback, int taskId) {
    this.taskId = taskId;
    this.payload = payload;
    this.input = input;
    this.callback = callback;

  }

  @Override
  public final void run() {
    switch (taskId) {
      case 0:
        {
          String path = (String) payload;
          Activity activity = (MainActivity) input;
          e result = (e) callback;
          try {
            // Runs on the background thread. Both outcomes reach the UI thread through K1.c_2,
            // tagged 2 for the hash and 3 for the exception.
            String hash = A0.b_2.P(new File(path));
            activity.runOnUiThread(new K1.c_2(2, result, hash));
          } catch (Exception ex) {
            activity.runOnUiThread(new K1.c_2(3, result, ex));
          }
          return;
        }

      case 1:
        {
          g_2 app = (g_2) input;
          TaskCompletionSource completion = (TaskCompletionSource) callback;
          ((d2.c_2) payload).getClass();
          try {
            app.a();
            String name = app.b;
            app.a();
            d2.f_2 options = d2.c_2.c(app.c);
            app.a();
            v1.a_2 dataCollection = (v1.a_2) app.g.get();
            boolean enabled;
            // Reads d while holding the object's lock, so the read is ordered with other code that
            // synchronizes on the same object.
            synchronized (dataCollection) {
              enabled = dataCollection.d;
            }
            // Tasks.await blocks until the constants task finishes, so this job must not run on
            // the main thread. A failed task throws into the catch and fails the completion.
            Map constants = Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app));
            d2.g_2 response = new d2.g_2();
            // A null name or null constants throws inside the try, so the caller gets a failed
            // task rather than a partial response.
            if (name == null) {
              throw new IllegalStateException("Nonnull field \"name\" is null.");
            }
            response.a = name;
            response.b = options;
            response.c = enabled;
            if (constants == null) {
              throw new IllegalStateException("Nonnull field \"pluginConstants\" is null.");
            }
            response.d = constants;
            completion.setResult(response);
          } catch (Exception ex) {
            completion.setException(ex);
          }
          return;
        }

      case 2:
        {
          Map arguments = (Map) input;
          TaskCompletionSource completion = (TaskCompletionSource) callback;
          ((e2.f_2) payload).getClass();
          try {
            FirebaseMessaging messaging = FirebaseMessaging.c();
            Object enabled = arguments.get("enabled");
            // A missing "enabled" argument fails requireNonNull, and a non-Boolean value fails the
            // cast. Both end in setException.
            Objects.requireNonNull(enabled);
            messaging.i((Boolean) enabled);
            Map map = new HashMap();
            // The reply holds the state read back from messaging.e after the change, not the
            // argument that was passed in.
            map.put("isAutoInitEnabled", messaging.e.b());
            completion.setResult(map);
          } catch (Exception ex) {
            completion.setException(ex);
          }
          return;
        }

      case 3:
        {
          i_2 transportContext = (i_2) input;
          String backendName = transportContext.a;
          h_2 event = (h_2) callback;
          i0.a_2 scheduler = (i0.a_2) payload;
          // The transportContext.a read and this call sit before the try, so a null transport
          // context or a null scheduler escapes run instead of being logged.
          scheduler.getClass();
          Logger logger = i0.a_2.f;
          try {
            e0.g_2 backend = scheduler.c.a(backendName);
            // An unregistered backend name is only logged. The event is dropped and nothing
            // reaches the caller.
            if (backend == null) {
              String message = "Transport backend '" + backendName + "' is not registered";
              logger.warning(message);
              new IllegalArgumentException(message);
            } else {
              h_2 decorated = ((b0.c_2) backend).a(event);
              l0.c_2 guard = scheduler.e;
              // The critical section receives the backend's decorated event, not the original, and
              // guard.f runs it.
              S.b_2 criticalSection = new S.b_2(scheduler, transportContext, decorated, 1);
              ((k0.h_2) guard).f(criticalSection);
            }
          } catch (Exception ex) {
            // Any failure while scheduling is logged with its message and swallowed.
            logger.warning("Error scheduling event " + ex.getMessage());
          }
          return;
        }

      default:
        {
          Intent intent = (Intent) input;
          TaskCompletionSource completion = (TaskCompletionSource) callback;
          x1.h_2 handler = (x1.h_2) payload;
          handler.getClass();
          // The finally block sets a null result even when handler.b throws, so waiters are
          // released while the exception still leaves run.
          try {
            handler.b(intent);
          } finally {
            completion.setResult(null);
          }
          return;
        }
    }
  }
}
