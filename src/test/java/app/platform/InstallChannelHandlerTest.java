/*
 * Tests the app_info and updater channels that MainActivity registers, sending each call through
 * StartApp.send and reading the reply's value, outcome, code or message. app_info answers manifest
 * and device details and the files directory. updater hashes files, gives and creates the update
 * directory under the cache, and reports or opens install permission settings. It starts the
 * package installer only for an apk in that directory that is a real apk of this package with a
 * higher version code. Test apks are built by running aapt on a one-element manifest.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import K1.e;

import android.content.Intent;

import com.careplus.careplus_worker.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallChannelHandlerTest {
  private MainActivity activity;

  @Before
  public void start() {
    // Without a previous handler CrashHandler would end the process.
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {});
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private e send(String channel, String method, Map<String, Object> arguments) throws Exception {
    return StartApp.send(activity, channel, method, arguments);
  }

  private File updates() {
    return new File(activity.getCacheDir(), "updates");
  }

  /** An apk that aapt builds from a manifest with the given package and version. */
  private File apk(String name, String packageName, int versionCode) throws Exception {
    updates().mkdirs();
    File dir = Files.createTempDirectory("apk").toFile();
    File manifest = new File(dir, "AndroidManifest.xml");
    // The manifest sets only package and versionCode, the two fields the install refusal cases
    // differ in.
    Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
        + packageName + "\" android:versionCode=\"" + versionCode + "\"/>");
    File apk = new File(updates(), name);
    Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
        "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
    // A nonzero exit from aapt fails the test here, before a broken apk could be used.
    assertEquals(0, aapt.waitFor());
    return apk;
  }

  @Test
  public void appInfoAnswersTheManifestAndDeviceAndNothingElse() throws Exception {
    Map<?, ?> info = (Map<?, ?>) send("app_info", "getAppInfo", Map.of()).value;
    // Exactly eight entries are expected, so adding or dropping a field fails this check.
    assertEquals(8, info.size());
    assertEquals("com.careplus.careplus_worker", info.get("packageName"));
    assertEquals("1.0.0", info.get("versionName"));
    assertEquals(1L, info.get("versionCode"));
    assertEquals(35, info.get("sdkInt"));
    assertEquals(activity.getFilesDir().getAbsolutePath(), send("app_info", "getFilesDir", Map.of()).value);
    // A method the channel does not handle is answered as notImplemented, not as an error.
    assertEquals("notImplemented", send("app_info", "getVersion", Map.of()).outcome);
  }

  @Test
  public void sha256HashesOnAnotherThreadAndAnswersErrors() throws Exception {
    File file = new File(activity.getFilesDir(), "data.txt");
    Files.writeString(file.toPath(), "abc");
    // The hash runs on another thread and must equal the SHA-256 of the three bytes abc.
    e reply = send("updater", "sha256", Map.of("path", file.getPath()));
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", reply.value);

    // Without a path argument the reply is bad_args; a file that cannot be read gives hash_failed
    // with the IOException's message passed through.
    assertEquals("bad_args", send("updater", "sha256", Map.of()).code);
    e missing = send("updater", "sha256", Map.of("path", "/nonexistent/x"));
    assertEquals("hash_failed", missing.code);
    assertEquals("/nonexistent/x (No such file or directory)", missing.message);
  }

  @Test
  public void updateDirInstallPermissionAndSettings() throws Exception {
    // getUpdateDir creates the directory as well as answering its absolute path.
    assertEquals(updates().getAbsolutePath(), send("updater", "getUpdateDir", Map.of()).value);
    assertTrue(updates().isDirectory());

    // canInstallPackages follows the package manager, answering false until the shadow allows
    // install requests.
    assertEquals(false, send("updater", "canInstallPackages", Map.of()).value);
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals(true, send("updater", "canInstallPackages", Map.of()).value);

    // openInstallSettings starts the per-package unknown-sources screen and answers true when an
    // activity takes it.
    assertEquals(true, send("updater", "openInstallSettings", Map.of()).value);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
    assertEquals("package:com.careplus.careplus_worker", settings.getDataString());
  }

  @Test
  public void installApkStartsTheInstallerForANewerApk() throws Exception {
    File apk = apk("new.apk", "com.careplus.careplus_worker", 2);
    assertEquals(true, send("updater", "installApk", Map.of("path", apk.getPath())).value);
    Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    // The apk is offered as a content URI under the package's updates authority, with read
    // permission granted and a new-task flag set.
    assertEquals("content://com.careplus.careplus_worker.updates/updates/new.apk", install.getDataString());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());

    // FileProvider keeps its roots for the process, with this test's cache dir: no other test may
    // reach it. Without activities nothing opens or installs.
    shadowOf(activity.getApplication()).checkActivities(true);
    // With activity checking on and no activity to resolve, installApk answers no_installer and
    // openInstallSettings answers false.
    assertEquals("no_installer", send("updater", "installApk", Map.of("path", apk.getPath())).code);
    assertEquals(false, send("updater", "openInstallSettings", Map.of()).value);
  }

  @Test
  public void installApkRefusesWhatItMustNotInstall() throws Exception {
    updates().mkdirs();
    File text = new File(updates(), "notes.apk");
    Files.writeString(text.toPath(), "not an apk");
    String[][] cases = {
      // Judged by where it really points: outside the update directory.
      {updates() + "/../new.apk", "not_found"},
      {text.getPath(), "invalid_apk"},
      {apk("other.apk", "com.example.other", 9).getPath(), "wrong_package"},
      {apk("same.apk", "com.careplus.careplus_worker", 1).getPath(), "not_newer"},
    };
    // Each refusal has its own code: a path resolving outside the update directory gives
    // not_found, a non-apk file invalid_apk, another package wrong_package, and an equal version
    // code not_newer.
    for (String[] c : cases) {
      assertEquals(c[0], c[1], send("updater", "installApk", Map.of("path", c[0])).code);
    }
    // A call without a path is also not_found, and none of these calls starts an activity.
    assertEquals("not_found", send("updater", "installApk", Map.of()).code);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
