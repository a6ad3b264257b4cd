// Stand-in for the Firebase core plugin (outside code): turns an app's options into the map sent
// to the UI.
package d2;

import java.util.Map;

public final class c_2 {
  public static f_2 c(Map<String, String> options) {
    f_2 result = new f_2();
    result.putAll(options);
    return result;
  }
}
