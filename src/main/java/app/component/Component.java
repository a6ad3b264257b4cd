package app.component;

import android.content.Context;

import java.util.Set;

/** Describes what a component provides, what it needs and how its instance is made. */
public final class Component {
  public final String name;
  public final Set<QualifiedType> providedTypes;
  public final Set<Dependency> dependencies;
  public final int instantiation;
  public final int type;
  public final Factory factory;
  public final Set<Class<?>> publishedEvents;

  public Component(
      String name,
      Set<QualifiedType> providedTypes,
      Set<Dependency> dependencies,
      int instantiation,
      int type,
      Factory factory,
      Set<Class<?>> publishedEvents) {
    this.name = name;
    this.providedTypes = providedTypes;
    this.dependencies = dependencies;
    this.instantiation = instantiation;
    this.type = type;
    this.factory = factory;
    this.publishedEvents = publishedEvents;
  }

  /** Makes the component's instance; a factory that needs the Context is given it. */
  public interface Factory {
    Object create(Context context);
  }
}
