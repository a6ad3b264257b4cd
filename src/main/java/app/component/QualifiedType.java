package app.component;

/** A provided or needed type; equal for the same class. */
public record QualifiedType(Class<?> type) {
  public static QualifiedType of(Class<?> type) {
    return new QualifiedType(type);
  }
}
