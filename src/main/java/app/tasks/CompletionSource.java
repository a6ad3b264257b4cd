package app.tasks;

import java.util.concurrent.CompletableFuture;

/** A result that its producer completes once, with a value or a failure. */
public class CompletionSource extends CompletableFuture<Object> {}
