package app.helpers;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collection;

import kotlin.coroutines.CoroutineContext;

public final class Helpers {
  /** The element joined with the context, as CoroutineContext's plus does it. */
  public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext context) {
    return element.plus(context);
  }

  /** Completes once every given task has; with no tasks (null) it is complete at once. */
  public static Task<Void> executeOnAllTasksCompleted(Collection<? extends Task<?>> tasks) {
    return Tasks.whenAll(tasks);
  }
}
