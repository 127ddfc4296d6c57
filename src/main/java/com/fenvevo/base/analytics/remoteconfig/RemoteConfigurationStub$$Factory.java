/*
 * Toothpick factory that builds RemoteConfigurationStub through its no-argument constructor and
 * returns the scope it is given unchanged. Every annotation flag reports false, so Toothpick does
 * not treat the result as a singleton, releasable or scoped binding.
 */
package com.fenvevo.base.analytics.remoteconfig;

import toothpick.Factory;
import toothpick.Scope;

public final class RemoteConfigurationStub$$Factory implements Factory<RemoteConfigurationStub> {
  @Override
  public RemoteConfigurationStub createInstance(Scope scope) {
    RemoteConfigurationStub target = new RemoteConfigurationStub();
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
