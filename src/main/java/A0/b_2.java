package A0;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

/** File hashing for the background job that answers sha256. */
public final class b_2 {
  /** The SHA-256 of the file's bytes as lowercase hex. */
  public static String P(File file) throws IOException {
    return Files.asByteSource(file).hash(Hashing.sha256()).toString();
  }
}
