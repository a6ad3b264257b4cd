package app.platform;

import static org.junit.Assert.assertEquals;

import K1.e;
import Y1.o_2;

import com.careplus.careplus_worker.MainActivity;

import java.util.HashMap;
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

  private e send(String channel, String method, Map<String, Object> arguments) {
    e reply = new e();
    activity.messenger.send(channel, new o_2(method, arguments), reply);
    return reply;
  }

  @Test
  public void getFilesDirAnswersTheFilesPath() {
    e reply = send("app_info", "getFilesDir", new HashMap<>());
    assertEquals("success", reply.outcome);
    assertEquals(activity.getFilesDir().getAbsolutePath(), reply.value);
  }
}
