// Stand-in for the UI runtime host's reply to one method call (outside code): it keeps what it
// was told, for the sender to read.
package K1;

import Y1.q_2;

public final class e implements q_2 {
  /** "success", "error" or "notImplemented" once answered; null before. */
  public volatile String outcome;
  public Object value;
  public String code;
  public String message;

  public void b(Object value) {
    this.value = value;
    outcome = "success";
  }

  /** An error answer; details go into value. */
  public void a(String code, String message, Object details) {
    this.code = code;
    this.message = message;
    this.value = details;
    outcome = "error";
  }

  public void c() {
    outcome = "notImplemented";
  }
}
