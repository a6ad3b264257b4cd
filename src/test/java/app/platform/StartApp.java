package app.platform;

import static org.robolectric.Shadows.shadowOf;

import K1.e;
import Y1.o_2;

import android.content.Intent;
import android.os.Looper;

import com.careplus.careplus_worker.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts MainActivity and plays the UI's part, sending the calls of
 * -Dcall="channel method [key=value ...]; ..." and printing each reply. A value @FILE is a file
 * that the UI has downloaded into the update directory; -DnoActivities=true makes a device on
 * which no activity takes an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {});
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(activity.getApplication()).checkActivities(Boolean.getBoolean("noActivities"));
    for (String call : System.getProperty("call", "").split(";")) {
      String[] words = call.trim().split("\\s+");
      if (words.length < 2) {
        continue;
      }
      Map<String, Object> arguments = new HashMap<>();
      for (int i = 2; i < words.length; i++) {
        String[] pair = words[i].split("=", 2);
        arguments.put(pair[0], pair[1].startsWith("@") ? download(activity, pair[1].substring(1)) : pair[1]);
      }
      e reply = send(activity, words[0], words[1], arguments);
      String answer = "error".equals(reply.outcome) ? "error " + reply.code + ": " + reply.message
          : "success".equals(reply.outcome) ? String.valueOf(reply.value) : "not implemented";
      System.out.println(call.trim() + " -> " + answer);
      for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
        System.out.println("  started " + started.getAction() + " " + started.toUri(0));
      }
    }
  }

  /** Sends one call over the activity's channels and waits, idling the UI thread, for the reply. */
  static e send(MainActivity activity, String channel, String method, Map<String, Object> arguments)
      throws InterruptedException {
    e reply = new e();
    activity.messenger.send(channel, new o_2(method, arguments), reply);
    for (int i = 0; reply.outcome == null && i < 1000; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return reply;
  }

  private static String download(MainActivity activity, String path) throws Exception {
    File updates = new File(activity.getCacheDir(), "updates");
    updates.mkdirs();
    File copy = new File(updates, new File(path).getName());
    Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return copy.getPath();
  }
}
