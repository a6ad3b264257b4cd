/*
 * Checks notification delegation under Robolectric. Starting MainActivity sets the setup flag and
 * hands notifications to the Play services package. A second init call after that does not hand
 * them over again. A DelegationSetupTask run with delegation disabled takes the delegate back and
 * still completes its result.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.support.v4.media.session.a_2;

import app.notification.DelegationSetupTask;
import app.tasks.CompletionSource;

import com.careplus.careplus_worker.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDelegationTest {
  private MainActivity activity;
  private NotificationManager manager;

  @Before
  public void start() {
    // MainActivity's CrashHandler wraps whatever default handler it finds, so a harmless one is
    // put in place before the activity is built.
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {});
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    manager = activity.getSystemService(NotificationManager.class);
  }

  @Test
  public void startDelegatesToTheProxyOnce() {
    assertTrue(a_2.G(activity).getBoolean("proxy_notification_initialized", false));
    assertEquals("com.google.android.gms", manager.getNotificationDelegate());

    // The flag set at start turns the second init into a no-op, so the cleared delegate stays
    // cleared.
    manager.setNotificationDelegate(null);
    SharedUtils.initNotificationDelegation(activity);
    assertNull(manager.getNotificationDelegate());
  }

  @Test
  public void disabledDelegationTakesTheProxyBack() {
    CompletionSource completion = new CompletionSource();
    // With enabled false and the proxy as the current delegate, run clears it and then completes
    // the source with null.
    new DelegationSetupTask(activity, false, completion).run();
    assertNull(manager.getNotificationDelegate());
    assertTrue(completion.getTask().isComplete());
  }
}
