// Stand-in for the transport library's event (outside code): a payload and its metadata.
package d0;

import java.util.Map;

public final class h_2 {
  public final String a;
  public final Map<String, String> b;

  public h_2(String payload, Map<String, String> metadata) {
    this.a = payload;
    this.b = metadata;
  }
}
