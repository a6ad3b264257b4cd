// Stand-in for Kotlin's compiled equality helper (outside code).
package u2;

import java.util.Objects;

public final class h_2 {
  public static boolean a(Object x, Object y) {
    return Objects.equals(x, y);
  }
}
