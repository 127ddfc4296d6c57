/*
 * Toothpick factory for CrashTrackerStub: createInstance calls the no-argument constructor and
 * returns a new object on every call, and getTargetScope hands back the scope passed in. All
 * annotation flags are false, so no singleton, releasable or scope binding is declared.
 */
package com.fenvevo.base.analytics.reporting;

import toothpick.Factory;
import toothpick.Scope;

public final class CrashTrackerStub$$Factory implements Factory<CrashTrackerStub> {
  @Override
  public CrashTrackerStub createInstance(Scope scope) {
    CrashTrackerStub target = new CrashTrackerStub();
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
