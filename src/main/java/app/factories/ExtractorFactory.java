package app.factories;

import android.content.Context;

import app.component.Component;
import app.components.ContextExtractor;
import app.library.LibraryInfo;

/** Gives the library's name with the version read from the Context; kind is not used. */
public final class ExtractorFactory implements Component.Factory {
  public final String name;
  public final ContextExtractor extractor;

  public ExtractorFactory(int kind, String name, ContextExtractor extractor) {
    this.name = name;
    this.extractor = extractor;
  }

  @Override
  public Object create(Context context) {
    return new LibraryInfo(name, extractor.extract(context));
  }
}
