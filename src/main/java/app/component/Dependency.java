package app.component;

/** A type that a component needs. */
public final class Dependency {
  public final QualifiedType type;

  private Dependency(QualifiedType type) {
    this.type = type;
  }

  public static Dependency of(Class<?> type) {
    return new Dependency(QualifiedType.of(type));
  }
}
