/*
 * Answers named method calls, with mode choosing one of two command sets. Mode 0 returns app and
 * device details or the files directory. Any other mode serves the self-updater: it hashes a file
 * through BackgroundTask, creates and returns cache/updates, reports and opens the unknown-sources
 * setting, and hands a checked APK to the system installer. Replies go through result cast to
 * K1.e: b for a value, a for an error code and c for an unknown method. Checked exceptions from
 * the package manager and file APIs are rethrown rather than turned into replies.
 */
package app.platform;

import Y1.o_2;
import Y1.p_2;
import Y1.q_2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.compat.PackageFlags;

import com.careplus.careplus_worker.MainActivity;

import java.io.File;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class InstallChannelHandler implements p_2 {
  // 0 = app and device info; any other value = the self-updater's sha256 check
  // and APK install handoff.
  public final int mode;
  public final MainActivity activity;

  public InstallChannelHandler(MainActivity activity, int mode) {
    this.activity = activity;
    this.mode = mode;
  }

  @Override
  public final void onMethodCall(o_2 call, q_2 result) {
    try {
      switch (mode) {
        case 0:
          {
            String method = call.a;

            if (Intrinsics.areEqual(method, "getAppInfo")) {
              int sdkInt = Build.VERSION.SDK_INT;
              PackageInfo packageInfo;
              // From Android 13 (TIRAMISU), getPackageInfo takes the flags object from
              // PackageFlags.defaultFlags(). Older versions use the int overload with no flags.
              if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageFlags.defaultFlags());

              } else {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

              }

              long longVersionCode;
              // getLongVersionCode exists from API 28 (P). Before that, the int versionCode is
              // widened to long.
              if (sdkInt >= Build.VERSION_CODES.P) {
                longVersionCode = packageInfo.getLongVersionCode();
              } else {
                longVersionCode = packageInfo.versionCode;

              }

              Pair[] pairs = new Pair[8];
              pairs[0] = new Pair("packageName", activity.getPackageName());
              String versionName = packageInfo.versionName;
              // A null versionName becomes "", so the map never carries a null value for it.
              if (versionName == null) {
                versionName = "";

              }

              pairs[1] = new Pair("versionName", versionName);
              pairs[2] = new Pair("versionCode", Long.valueOf(longVersionCode));
              pairs[3] = new Pair("platform", "android");
              pairs[4] = new Pair("osVersion", Build.VERSION.RELEASE);
              // sdkInt is boxed as an Integer while versionCode is always a Long, so the receiver
              // sees two different numeric types.
              pairs[5] = new Pair("sdkInt", sdkInt);
              pairs[6] = new Pair("deviceManufacturer", Build.MANUFACTURER);
              pairs[7] = new Pair("deviceModel", Build.MODEL);

              ((K1.e) result).b(MapsKt.mapOf(pairs));
              return;
            }
            if (Intrinsics.areEqual(method, "getFilesDir")) {
              ((K1.e) result).b(activity.getFilesDir().getAbsolutePath());
              return;
            }
            ((K1.e) result).c();
            return;
          }
        default:
          {
            String method = call.a;

            // A null method name gets c() before the switch, because switching on a null String
            // throws NullPointerException.
            if (method == null) {
              ((K1.e) result).c();
              return;
            }
            switch (method) {
              case "sha256" :
                // A missing path argument is answered with bad_args, and no thread is started.
                String path = (String) call.a("path");
                if (path == null) {
                  ((K1.e) result).a("bad_args", "path is required", null);
                  return;
                }

                // Hashing runs off the calling thread; the reply is posted back on the UI thread.
                new Thread(new BackgroundTask(path, activity, (K1.e) result, 0)).start();
                // Returns without replying, because BackgroundTask job 0 sends the reply later.
                return;

              case "getUpdateDir" :
                File updateDir = new File(activity.getCacheDir(), "updates");
                // mkdirs creates cache/updates if it is absent. Its result is ignored, and the
                // path is returned either way.
                updateDir.mkdirs();

                ((K1.e) result).b(updateDir.getAbsolutePath());
                return;

              case "canInstallPackages" :
                // Below Android 8.0 (O) there is no per-app install permission, so true is
                // reported. From O on, the answer is canRequestPackageInstalls().
                boolean canInstall = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || activity.getPackageManager().canRequestPackageInstalls();
                ((K1.e) result).b(Boolean.valueOf(canInstall));
                return;

              case "openInstallSettings" :
                boolean opened = false;
                // Before O the settings screen does not exist, so false is returned. A failure to
                // start the screen also yields false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  Intent intent = new Intent(
                      "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                      Uri.parse("package:" + activity.getPackageName()));
                  try {
                    activity.startActivity(intent);
                    opened = true;
                  } catch (Exception e) {
                  }
                }
                ((K1.e) result).b(Boolean.valueOf(opened));
                return;

              case "installApk" :
                String apkPath = (String) call.a("path");
                // not_found stays for a null path, a file outside updates, or a path that is not a
                // regular file. null marks success.
                String error = "not_found";
                if (apkPath != null) {
                  File apkFile = new File(apkPath);

                  File updatesDir = new File(activity.getCacheDir(), "updates");
                  updatesDir.mkdirs();

                  // Canonical paths resolve symlinks and "..". For example, cache/updates/../x.apk
                  // has cache as its parent, not updates, so it is rejected.
                  File canonicalDir = updatesDir.getCanonicalFile();
                  File canonicalApk = apkFile.getCanonicalFile();

                  // Only a file directly inside the app's own updates directory is installed.
                  if (Intrinsics.areEqual(canonicalApk.getParentFile(), canonicalDir)
                      && canonicalApk.isFile()) {
                    PackageInfo archiveInfo;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                      archiveInfo = activity.getPackageManager()
                          .getPackageArchiveInfo(canonicalApk.getPath(), PackageFlags.defaultFlags());
                    } else {
                      archiveInfo = activity.getPackageManager()
                          .getPackageArchiveInfo(canonicalApk.getPath(), 0);
                    }

                    // Checks run in order: the archive must parse, carry this app's package name,
                    // and have a strictly higher version code than the installed app.
                    if (archiveInfo == null) {
                      error = "invalid_apk";
                    } else if (!Intrinsics.areEqual(
                        archiveInfo.packageName, activity.getPackageName())) {
                      error = "wrong_package";
                    } else {
                      long archiveVersion;
                      if (sdkInt >= Build.VERSION_CODES.P) {
                        archiveVersion = archiveInfo.getLongVersionCode();

                      } else {
                        archiveVersion = archiveInfo.versionCode;
                      }
                      PackageInfo installedInfo;
                      if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        installedInfo = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), PackageFlags.defaultFlags());

                      } else {
                        installedInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

                      }

                      long installedVersion;
                      if (sdkInt >= Build.VERSION_CODES.P) {
                        installedVersion = installedInfo.getLongVersionCode();
                      } else {
                        installedVersion = installedInfo.versionCode;

                      }

                      // Equal versions count as not newer: an archive at 42 against an installed
                      // 42 gives not_newer.
                      if (archiveVersion <= installedVersion) {
                        error = "not_newer";
                      } else {
                        // The authority is the package name plus ".updates" and must match a
                        // provider declared for this app. An exception from getUriForFile is
                        // outside the inner try and is rethrown by the outer catch.
                        Uri uri = FileProvider.getUriForFile(
                            activity, activity.getPackageName() + ".updates", canonicalApk);

                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // The installer gets read permission on the content URI, and NEW_TASK lets
                        // it start as its own task.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                          activity.startActivity(installIntent);
                          error = null;
                        } catch (Exception e) {
                          error = "no_installer";
                        }
                      }
                    }
                  }
                }

                // Success replies true. Each failure code is sent as both the error code and the
                // message.
                if (error == null) {
                  ((K1.e) result).b(Boolean.TRUE);
                  return;
                }

                ((K1.e) result).a(error, error, null);
                return;

              default :
                ((K1.e) result).c();
                return;
            }
          }
      }
    } catch (Throwable thrown) {
      // Any Throwable, checked or not, leaves onMethodCall as it is instead of becoming an error
      // reply.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions from the package manager and file APIs unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so a checked exception is thrown without being declared. The
    // RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
