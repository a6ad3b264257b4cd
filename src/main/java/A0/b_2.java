package A0;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Helpers of the background jobs: file hashing and waiting for a task's result. */
public final class b_2 {
  /** The SHA-256 of the file's bytes as lowercase hex. */
  public static String P(File file) throws IOException {
    return Files.asByteSource(file).hash(Hashing.sha256()).toString();
  }

  /** Waits for the task and gives its result; a failed task throws. */
  public static Object b(Future<?> task) throws ExecutionException, InterruptedException {
    return task.get();
  }
}
