// Stand-in for the file provider (outside code): a content:// URI for a file under the app's
// cache dir.
package n;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class b_2 {
  public static Uri d(Context context, String authority, File file) throws IOException {
    String root = context.getCacheDir().getCanonicalPath();
    String path = file.getCanonicalPath();
    if (!path.startsWith(root + File.separator)) {
      throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }
    return new Uri.Builder()
        .scheme("content")
        .authority(authority)
        .path("cache" + path.substring(root.length()))
        .build();
  }
}
