package app.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.session.a_2;

import app.crashreport.SharedUtils;
import app.tasks.CompletionSource;

/**
 * Hands the app's notifications to the Play services proxy, or takes them back, and marks the
 * setup as done.
 */
public final class DelegationSetupTask implements Runnable {
  private static final String PROXY_PACKAGE = "com.google.android.gms";

  public final Context context;
  public final boolean enabled;
  public final CompletionSource completion;

  public DelegationSetupTask(Context context, boolean enabled, CompletionSource completion) {
    this.context = context;
    this.enabled = enabled;
    this.completion = completion;
  }

  @Override
  public void run() {
    a_2.G(context).edit().putBoolean(SharedUtils.proxyNotificationInitialized, true).apply();
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    if (enabled) {
      manager.setNotificationDelegate(PROXY_PACKAGE);
    } else if (PROXY_PACKAGE.equals(manager.getNotificationDelegate())) {
      // Only a delegate this setup gave is taken back.
      manager.setNotificationDelegate(null);
    }
    completion.setResult(null);
  }
}
