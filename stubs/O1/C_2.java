// Stand-in for a compiled map class of outside code: a HashMap.
package O1;

import java.util.HashMap;

public final class C_2 extends HashMap<Object, Object> {
  public C_2(int initialCapacity) {
    super(initialCapacity);
  }
}
