/*
 * Bundles an Android context with two collaborators, messenger and service, in one holder whose
 * fields are set once in the constructor.
 */
package app.bridge;

import P1.c_2;

import Y1.f_2;

import android.content.Context;

public final class PluginContext {
  public final Context context;
  public final c_2 messenger;
  public final f_2 service;

  public PluginContext(Context context, c_2 messenger, f_2 service) {
    this.context = context;
    this.messenger = messenger;
    this.service = service;
  }
}
