/*
 * Toothpick factory for CrashlyticsHelper. Each createInstance call constructs a fresh helper
 * without taking anything from the scope, getTargetScope returns its argument, and every
 * has...Annotation method answers false, so no singleton or releasable handling is declared.
 */
package com.fenvevo.base.analytics.reporting;

import toothpick.Factory;
import toothpick.Scope;

public final class CrashlyticsHelper$$Factory implements Factory<CrashlyticsHelper> {
  @Override
  public CrashlyticsHelper createInstance(Scope scope) {
    CrashlyticsHelper target = new CrashlyticsHelper();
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
