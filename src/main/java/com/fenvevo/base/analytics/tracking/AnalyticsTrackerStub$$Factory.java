/*
 * Toothpick factory producing AnalyticsTrackerStub instances by direct construction, one new
 * instance per createInstance call. It binds to whichever scope it is handed and declares no
 * singleton, releasable or scope annotation, since all five flag methods return false.
 */
package com.fenvevo.base.analytics.tracking;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsTrackerStub$$Factory implements Factory<AnalyticsTrackerStub> {
  @Override
  public AnalyticsTrackerStub createInstance(Scope scope) {
    AnalyticsTrackerStub target = new AnalyticsTrackerStub();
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
