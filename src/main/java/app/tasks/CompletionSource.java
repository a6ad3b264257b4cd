package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/** A result that its producer completes once, with a value or a failure. */
public class CompletionSource extends TaskCompletionSource<Object> {}
