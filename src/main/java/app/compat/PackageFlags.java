package app.compat;

import android.content.pm.PackageManager;

/** The package-info flags objects that getPackageInfo takes from API 33. */
public final class PackageFlags {
  public static PackageManager.PackageInfoFlags defaultFlags() {
    return PackageManager.PackageInfoFlags.of(0);
  }

  public static PackageManager.PackageInfoFlags permissions() {
    return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
  }
}
