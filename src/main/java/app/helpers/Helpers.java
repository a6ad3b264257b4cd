package app.helpers;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.CoroutineContext;

public final class Helpers {
  /** The element joined with the context, as CoroutineContext's plus does it. */
  public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext context) {
    return element.plus(context);
  }

  /** Completes once every given task has; with no tasks (null) it is complete at once. */
  public static CompletableFuture<Void> executeOnAllTasksCompleted(
      Collection<? extends CompletableFuture<?>> tasks) {
    if (tasks == null) {
      return CompletableFuture.completedFuture(null);
    }
    return CompletableFuture.allOf(tasks.toArray(new CompletableFuture<?>[0]));
  }
}
