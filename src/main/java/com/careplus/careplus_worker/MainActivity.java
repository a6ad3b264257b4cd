package com.careplus.careplus_worker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.crashreport.SharedUtils;
import app.platform.CrashHandler;
import app.platform.InstallChannelHandler;

/**
 * The app's start: installs the crash handler, sets up notification delegation and answers the
 * UI's channels app_info and updater.
 */
public class MainActivity extends Activity {
  public final P1.c_2 messenger = new P1.c_2();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Installed once per process: a later start finds its own handler already in place.
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    if (!(previous instanceof CrashHandler)) {
      try {
        Thread.setDefaultUncaughtExceptionHandler(
            new CrashHandler(getApplicationContext(), SharedUtils.getAppInfo(this), previous));
      } catch (PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    SharedUtils.initNotificationDelegation(this);
    messenger.register("app_info", new InstallChannelHandler(this, 0));
    messenger.register("updater", new InstallChannelHandler(this, 1));
  }
}
