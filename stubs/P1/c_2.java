// Stand-in for the UI runtime's messenger (outside code): keeps a handler for each channel name
// and delivers a call to its channel's handler.
package P1;

import K1.e;
import Y1.o_2;
import Y1.p_2;

import java.util.HashMap;
import java.util.Map;

public final class c_2 {
  private final Map<String, p_2> handlers = new HashMap<>();

  public void register(String channel, p_2 handler) {
    handlers.put(channel, handler);
  }

  /** A channel with no handler answers not implemented. */
  public void send(String channel, o_2 call, e reply) {
    p_2 handler = handlers.get(channel);
    if (handler == null) {
      reply.c();
    } else {
      handler.onMethodCall(call, reply);
    }
  }
}
