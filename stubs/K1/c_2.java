// Stand-in for the UI runtime host's posted reply (outside code): kind 2 answers the value,
// kind 3 answers error hash_failed with the exception's message.
package K1;

public final class c_2 implements Runnable {
  public final int kind;
  public final e result;
  public final Object value;

  public c_2(int kind, e result, Object value) {
    this.kind = kind;
    this.result = result;
    this.value = value;
  }

  @Override
  public void run() {
    if (kind == 2) {
      result.b(value);
    } else {
      result.a("hash_failed", ((Exception) value).getMessage(), null);
    }
  }
}
