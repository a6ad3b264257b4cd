package app.components;

import android.content.Context;

/** Reads a value, such as a version, from a Context. */
public interface ContextExtractor {
  String extract(Context context);
}
