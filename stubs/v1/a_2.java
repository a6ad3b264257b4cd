// Stand-in for the Firebase app's data-collection setting (outside code).
package v1;

public final class a_2 {
  public boolean d;

  public a_2(boolean enabled) {
    this.d = enabled;
  }
}
