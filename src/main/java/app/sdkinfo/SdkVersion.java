package app.sdkinfo;

import android.os.Build;

/** The device's API level. */
public final class SdkVersion {
  public static final Integer apiLevel = Build.VERSION.SDK_INT;
}
