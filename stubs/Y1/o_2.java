// Stand-in for the UI runtime's method call (outside code): a method name and its arguments.
package Y1;

import java.util.Map;

public final class o_2 {
  public final String a;
  public final Map<String, Object> b;

  public o_2(String method, Map<String, Object> arguments) {
    this.a = method;
    this.b = arguments;
  }

  /** The argument under key, or null. */
  public Object a(String key) {
    return b.get(key);
  }
}
