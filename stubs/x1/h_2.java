// Stand-in for the push-message service's intent handling (outside code): it keeps the intents
// it took, in order.
package x1;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
  public final List<Intent> intents = new ArrayList<>();

  public void b(Intent intent) {
    intents.add(intent);
  }
}
