package com.fenvevo.base.analytics.monitoring

import toothpick.Scope
import ui.Factory

/**
 * Builds a new PythiaTagsHelper on every request. Both flags are false, so no scope binding or
 * singleton is kept.
 */
class `PythiaTagsHelper$$Factory` : Factory<PythiaTagsHelper> {
    override fun createInstance(scope: Scope): PythiaTagsHelper = PythiaTagsHelper()

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
