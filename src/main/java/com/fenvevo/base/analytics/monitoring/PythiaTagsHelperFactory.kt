/*
 * Lets the Toothpick injector build the tags helper through its no-argument constructor. Every
 * annotation check returns false, so the injector treats the helper as neither scoped nor
 * singleton and resolves it in the scope it was asked from.
 */
package com.fenvevo.base.analytics.monitoring

import toothpick.Scope
import toothpick.Factory

class `PythiaTagsHelper$$Factory` : Factory<PythiaTagsHelper> {
    override fun createInstance(scope: Scope): PythiaTagsHelper = PythiaTagsHelper()

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
        return false
    }

    override fun hasSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasProvidesReleasableAnnotation(): Boolean = false
}
