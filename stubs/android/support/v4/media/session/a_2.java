// Stand-in for a compiled helper of the messaging library (outside code): its preferences and
// lenient %s formatting.
package android.support.v4.media.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

public final class a_2 {
  public static SharedPreferences G(Context context) {
    return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
  }

  public static String j0(String template, Object... args) {
    return Strings.lenientFormat(template, args);
  }
}
