// Stand-in for the library's task completion source (outside code).
package M0;

import app.tasks.CompletionSource;

public final class i_2 extends CompletionSource {
  public void b(Object value) {
    complete(value);
  }

  public void a(Exception exception) {
    completeExceptionally(exception);
  }
}
