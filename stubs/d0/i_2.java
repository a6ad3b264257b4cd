// Stand-in for the transport library's context (outside code): the backend an event goes to.
package d0;

public final class i_2 {
  public final String a;

  public i_2(String backendName) {
    this.a = backendName;
  }
}
