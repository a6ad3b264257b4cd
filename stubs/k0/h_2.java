// Stand-in for the transport library's event store (outside code): events kept per context, and
// critical sections run under its lock.
package k0;

import d0.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class h_2 implements l0.c_2 {
  public final Map<i_2, List<d0.h_2>> events = new HashMap<>();

  public synchronized void f(Runnable section) {
    section.run();
  }

  public synchronized void persist(i_2 context, d0.h_2 event) {
    events.computeIfAbsent(context, k -> new ArrayList<>()).add(event);
  }
}
