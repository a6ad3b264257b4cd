// Stand-in for a compiled helper of the messaging library (outside code): its preferences.
package android.support.v4.media.session;

import android.content.Context;
import android.content.SharedPreferences;

public final class a_2 {
  public static SharedPreferences G(Context context) {
    return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
  }
}
