// Stand-in for Kotlin's compiled mapOf (outside code): a map of the pairs in their order.
package l2;

import java.util.LinkedHashMap;
import java.util.Map;

import k2.c_2;

public final class p_2 {
  public static Map<Object, Object> O(c_2... pairs) {
    Map<Object, Object> map = new LinkedHashMap<>();
    for (c_2 pair : pairs) {
      map.put(pair.getKey(), pair.getValue());
    }
    return map;
  }
}
