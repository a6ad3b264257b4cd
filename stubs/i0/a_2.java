// Stand-in for the transport library's scheduler (outside code): its logger, backend registry
// and store guard.
package i0;

import java.util.HashMap;
import java.util.logging.Logger;

public final class a_2 {
  public static final Logger f = Logger.getLogger("DefaultScheduler");

  public final Backends c = new Backends();
  public final l0.c_2 e;

  public a_2(l0.c_2 guard) {
    this.e = guard;
  }

  /** Backends by name. */
  public static final class Backends extends HashMap<String, e0.g_2> {
    public e0.g_2 a(String name) {
      return get(name);
    }
  }
}
