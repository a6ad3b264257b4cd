// Stand-in for Firebase messaging (outside code): one instance holding the auto-init setting.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();

  public final AutoInit e = new AutoInit();

  public static FirebaseMessaging c() {
    return instance;
  }

  public void i(boolean enabled) {
    e.enabled = enabled;
  }

  /** Auto-init is on until it is set. */
  public static final class AutoInit {
    private volatile boolean enabled = true;

    public Boolean b() {
      return enabled;
    }
  }
}
