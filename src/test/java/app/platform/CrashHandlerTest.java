/*
 * Tests the crash handler that MainActivity installs. An uncaught exception on a thread is written
 * as a JSON report under crash_reports/native in the files directory, then passed to the handler
 * that was there before. Reports carry app and exception details plus user and tenant ids read
 * from a session.json beside that directory. The directory is pruned to twenty files. The earlier
 * handler records each call in passedOn so the hand-off can be checked.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.careplus.careplus_worker.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
  private final List<Object[]> passedOn = new ArrayList<>();
  private MainActivity activity;
  private File reports;

  @Before
  public void start() {
    // Set before the activity is built, so CrashHandler captures it as the previous handler to
    // pass crashes on to.
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(new Object[] {thread, throwable}));
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    reports = new File(activity.getFilesDir(), "crash_reports/native");
  }

  /** Throws on a new thread and gives the report that it wrote. */
  private JSONObject crash(Throwable throwable) throws Exception {
    // The names present before the crash; the new report is the one file not among them.
    List<String> before = reports.exists() ? Arrays.asList(reports.list()) : List.of();
    Thread thread = new Thread(() -> { throw (RuntimeException) throwable; }, "worker");
    thread.start();
    thread.join();
    // The last call to the previous handler must carry this thread and this throwable, showing the
    // report step did not swallow the crash.
    assertSame(thread, passedOn.get(passedOn.size() - 1)[0]);
    assertSame(throwable, passedOn.get(passedOn.size() - 1)[1]);
    File written = Arrays.stream(reports.listFiles()).filter(f -> !before.contains(f.getName())).findFirst().get();
    return new JSONObject(Files.readString(written.toPath()));
  }

  private void session(String text) throws Exception {
    reports.getParentFile().mkdirs();
    Files.writeString(new File(reports.getParentFile(), "session.json").toPath(), text);
  }

  @Test
  public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
    session("{\"user_id\":\"u1\",\"tenant_id\":\"t1\"}");
    // The outer exception has no message, so the report's message comes from the root cause, while
    // exception_type stays the outer class.
    JSONObject report = crash(new IllegalStateException(null, new RuntimeException("root cause")));
    assertEquals(1, reports.list().length);
    // Report names are fifteen digits, an underscore and a 36-character id of hex digits and
    // dashes.
    assertTrue(reports.list()[0].matches("\\d{15}_[0-9a-f-]{36}\\.json"));
    assertEquals("com.careplus.careplus_worker", report.get("package_name"));
    assertEquals("1.0.0", report.get("app_version_name"));
    assertEquals(1, report.getLong("app_version_code"));
    assertEquals("java.lang.IllegalStateException", report.get("exception_type"));
    assertEquals("root cause", report.get("message"));
    assertTrue(report.getString("stack_trace").contains("Caused by: java.lang.RuntimeException: root cause"));
    assertEquals("u1", report.get("user_id"));
    assertEquals("t1", report.get("tenant_id"));
    assertEquals("worker", report.getJSONObject("context").get("thread"));
  }

  @Test
  public void malformedOrOversizedSessionGivesNullIds() throws Exception {
    // A truncated JSON, and one whose id is 4096 characters long, both give null user and tenant
    // ids, and the report is still written.
    for (String text : new String[] {"{\"user_id\":", "{\"user_id\":\"" + "u".repeat(4096) + "\"}"}) {
      session(text);
      JSONObject report = crash(new RuntimeException("boom"));
      assertTrue(report.isNull("user_id"));
      assertTrue(report.isNull("tenant_id"));
    }
  }

  @Test
  public void oldestReportsArePrunedToTwenty() throws Exception {
    reports.mkdirs();
    // Twenty-five old files plus the new report make 26, so keeping twenty removes the six
    // lowest-named, 1 to 6, and file 7 sorts first.
    for (int i = 1; i <= 25; i++) {
      Files.writeString(new File(reports, String.format("%015d_old.json", i)).toPath(), "{}");
    }
    crash(new RuntimeException("boom"));
    String[] names = reports.list();
    Arrays.sort(names);
    assertEquals(20, names.length);
    assertEquals(String.format("%015d_old.json", 7), names[0]);
  }

  @Test
  public void nullThrowableSkipsTheReportButIsPassedOn() {
    // A null throwable writes no report and creates no directory, yet the previous handler is
    // still called exactly once.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), null);
    assertFalse(reports.exists());
    assertEquals(1, passedOn.size());
  }
}
