// Stand-in for the Firebase app (outside code): its name, options and data-collection setting.
package c1;

import java.util.Map;
import java.util.function.Supplier;

public final class g_2 {
  public final String b;
  public final Map<String, String> c;
  public final Supplier<v1.a_2> g;
  public volatile boolean deleted;

  public g_2(String name, Map<String, String> options, Supplier<v1.a_2> dataCollection) {
    this.b = name;
    this.c = options;
    this.g = dataCollection;
  }

  /** Throws once the app is deleted. */
  public void a() {
    if (deleted) {
      throw new IllegalStateException("FirebaseApp was deleted");
    }
  }
}
