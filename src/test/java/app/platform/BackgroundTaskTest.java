/*
 * Tests BackgroundTask, a Runnable that runs one of several jobs. Three of them are chosen by an
 * int passed last and report through a TaskCompletionSource: an app-details answer that may wait
 * on a Task, setting and answering an auto-init flag, and handing an intent to a handler. The
 * fourth is built from a scheduler, a transport context, a null and an event, and writes the event
 * to a store instead.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import c1.g_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
  /** Runs the task off the main thread, where the app runs it and where Tasks.await may wait. */
  private static void runInBackground(BackgroundTask task) throws InterruptedException {
    Thread thread = new Thread(task);
    thread.start();
    thread.join();
  }

  @Test
  public void appTaskAnswersNameOptionsFlagAndConstants() throws Exception {
    // An app named main with an apiKey option and a supplier giving an auto-init flag of true; the
    // constants registered for it in the plugin registry are expected back as the fourth field.
    g_2 app = new g_2("main", Map.of("apiKey", "key"), () -> new v1.a_2(true));
    FlutterFirebasePluginRegistry.constants.put(app, Map.of("plugins", "constants"));
    TaskCompletionSource<Object> completion = new TaskCompletionSource<>();
    // Kind 1 answers with the app's name, options, flag and registered constants in that order of
    // fields.
    runInBackground(new BackgroundTask(new d2.c_2(), app, completion, 1));
    d2.g_2 response = (d2.g_2) completion.getTask().getResult();
    assertEquals("main", response.a);
    assertEquals(Map.of("apiKey", "key"), response.b);
    assertEquals(true, response.c);
    assertEquals(Map.of("plugins", "constants"), response.d);

    // With a null name, the completion fails with the message naming the nonnull name field.
    g_2 unnamed = new g_2(null, Map.of(), () -> new v1.a_2(false));
    FlutterFirebasePluginRegistry.constants.put(unnamed, Map.of());
    TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
    runInBackground(new BackgroundTask(new d2.c_2(), unnamed, failed, 1));
    assertEquals("Nonnull field \"name\" is null.", failed.getTask().getException().getMessage());
  }

  @Test
  public void autoInitTaskSetsAndAnswersTheFlag() throws Exception {
    // Kind 2 sets auto-init from the enabled entry and answers the resulting flag, checked for
    // both values. Without an enabled entry, it fails the completion with a NullPointerException.
    for (boolean enabled : new boolean[] {false, true}) {
      TaskCompletionSource<Object> completion = new TaskCompletionSource<>();
      new BackgroundTask(new e2.f_2(), Map.of("enabled", enabled), completion, 2).run();
      assertEquals(Map.of("isAutoInitEnabled", enabled), completion.getTask().getResult());
    }
    TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
    new BackgroundTask(new e2.f_2(), Map.of(), failed, 2).run();
    assertTrue(failed.getTask().getException() instanceof NullPointerException);
  }

  @Test
  public void transportTaskPersistsTheDecoratedEventOrLogsAnUnknownBackend() {
    k0.h_2 store = new k0.h_2();
    i0.a_2 scheduler = new i0.a_2(store);
    // Registers a backend under cct, the name the transport context asks for. The event is then
    // persisted under that context with an sdk-version entry added as a string.
    scheduler.c.put("cct", new b0.c_2());
    d0.i_2 context = new d0.i_2("cct");
    new BackgroundTask(scheduler, context, null, new d0.h_2("payload", Map.of())).run();
    d0.h_2 persisted = store.events.get(context).get(0);
    assertEquals("payload", persisted.a);
    assertEquals("35", persisted.b.get("sdk-version"));

    List<String> warnings = new ArrayList<>();
    Handler handler = new Handler() {
      @Override public void publish(LogRecord record) { warnings.add(record.getMessage()); }
      @Override public void flush() {}
      @Override public void close() {}
    };
    // A handler on the scheduler class's logger captures the warning for an unregistered backend.
    // It is removed in finally so later tests do not add to this list.
    i0.a_2.f.addHandler(handler);
    try {
      d0.i_2 unknown = new d0.i_2("missing");
      new BackgroundTask(scheduler, unknown, null, new d0.h_2("payload", Map.of())).run();
      assertEquals(List.of("Transport backend 'missing' is not registered"), warnings);
      // No event is persisted for the unknown backend; the warning is the only effect.
      assertFalse(store.events.containsKey(unknown));
    } finally {
      i0.a_2.f.removeHandler(handler);
    }
  }

  @Test
  public void intentTaskCompletesWithNullEvenWhenHandlingThrows() throws Exception {
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
    x1.h_2 handler = new x1.h_2();
    TaskCompletionSource<Object> completion = new TaskCompletionSource<>();
    // Kind 4 passes the intent to the handler once and completes with null.
    new BackgroundTask(handler, intent, completion, 4).run();
    assertEquals(List.of(intent), handler.intents);
    assertNull(completion.getTask().getResult());

    // When the handler throws, the exception leaves run, but the completion is still set to a
    // successful null result, so a caller waiting on the task sees it finish.
    x1.h_2 failing = new x1.h_2() {
      @Override public void b(Intent taken) { throw new IllegalStateException("bad message"); }
    };
    TaskCompletionSource<Object> completed = new TaskCompletionSource<>();
    assertThrows(IllegalStateException.class, () -> new BackgroundTask(failing, intent, completed, 4).run());
    assertTrue(completed.getTask().isSuccessful());
    assertNull(completed.getTask().getResult());
  }
}
