package app.components;

import android.content.Context;

import app.component.Component;

/** Gives the instance it was made with; kind names the factory's variant and is not used. */
public final class InstanceFactory implements Component.Factory {
  public final Object instance;

  public InstanceFactory(int kind, Object instance) {
    this.instance = instance;
  }

  @Override
  public Object create(Context context) {
    return instance;
  }
}
