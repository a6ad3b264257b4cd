// Stand-in for the Firebase core plugin's app message (outside code): name, options,
// data-collection flag and plugin constants.
package d2;

import java.util.Map;

public final class g_2 {
  public String a;
  public f_2 b;
  public Boolean c;
  public Map<String, Object> d;
}
