/*
 * Builds AppAuthManager instances for the toothpick injector by resolving each of its four
 * constructor dependencies from the scope it is given. Every annotation flag reports false, so the
 * injector treats the manager as unscoped and non-singleton, and getTargetScope hands back the
 * caller's scope unchanged.
 */
package com.fenvevo.identity.auth

import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import net.openid.appauth.AuthorizationService
import toothpick.Scope
import toothpick.Factory

internal class `AppAuthManager$$Factory` : Factory<AppAuthManager> {
    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): AppAuthManager {
        val targetScope: Scope = getTargetScope(scope)
        // Each dependency is looked up by its class in the target scope, so each one needs a
        // binding reachable from that scope.
        return AppAuthManager(
            authorizationService = targetScope.getInstance(AuthorizationService::class.java),
            repository = targetScope.getInstance(AuthRepository::class.java),
            monitoringHelper = targetScope.getInstance(MonitoringHelper::class.java),
            authErrorHelper = targetScope.getInstance(AuthErrorHelper::class.java),
        )
    }
}
