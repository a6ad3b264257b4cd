// Stand-in for the transport library's backend (outside code): it decorates an event with the
// device's API level.
package b0;

import android.os.Build;

import d0.h_2;

import java.util.HashMap;
import java.util.Map;

public final class c_2 implements e0.g_2 {
  public h_2 a(h_2 event) {
    Map<String, String> metadata = new HashMap<>(event.b);
    metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
    return new h_2(event.a, metadata);
  }
}
