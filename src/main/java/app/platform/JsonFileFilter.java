/*
 * Accepts any entry whose name ends in ".json", case-sensitively, so "DATA.JSON" is rejected.
 */
package app.platform;

import java.io.File;
import java.io.FileFilter;

public final class JsonFileFilter implements FileFilter {
  @Override
  public final boolean accept(File f) {
    String name = f.getName();
    return name.endsWith(".json");
  }
}
