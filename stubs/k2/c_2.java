// Stand-in for Kotlin's compiled pair (outside code).
package k2;

import java.util.AbstractMap;

public final class c_2 extends AbstractMap.SimpleImmutableEntry<Object, Object> {
  public c_2(Object first, Object second) {
    super(first, second);
  }
}
