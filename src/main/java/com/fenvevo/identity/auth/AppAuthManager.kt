/*
 * Runs an OpenID Connect authorization-code login with the AppAuth library and keeps the resulting
 * AuthState in AuthRepository. showAuthorization fetches the provider configuration, persists a
 * fresh AuthState and launches the authorization intent from the given activity. The Intent that
 * comes back must then go to finalizeAuthorization. That method folds the response or error into
 * the stored state, then either reports an error or exchanges the code for tokens asynchronously,
 * storing the token response before it reports the access token. The query methods read only the
 * latest persisted state.
 */
package com.fenvevo.identity.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.logging.Logger
import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import javax.inject.Inject
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse

/**
 * Implementation of Authorization Manager
 * using net.openid:appauth library to perform
 * user login flow.
 */
internal class AppAuthManager @Inject constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val monitoringHelper: MonitoringHelper,
    private val authErrorHelper: AuthErrorHelper
) : AuthManager {

    /**
     * These scopes are passed unchanged to the authorization request built in
     * getAuthorizationRequest.
     */
    private val scopes = listOf(
        "openid",
        "offline",
        "classic"
    )

    override suspend fun showAuthorization(activity: Activity, authServiceUrl: String) {
        Logger.debug("showAuthorization() called with: activity = $activity, authServiceUrl = $authServiceUrl")
        val authorizationServiceConfiguration =
            repository.fetchConfiguration(authServiceUrl)
        val authorizationRequestState = AuthState(authorizationServiceConfiguration)
        // The state is persisted before the intent is launched, so finalizeAuthorization, which
        // runs later, has a state tied to this configuration to update.
        repository.persistAuthState(authorizationRequestState)
        startAuthorization(
            activity = activity,
            authorizationRequest = getAuthorizationRequest(authorizationServiceConfiguration)
        )
    }

    override fun getCachedToken(): String? {
        Logger.debug("getCachedToken() called")
        val authState = repository.getLatestAuthState()
        // This is null while no token response has been folded into the stored state, for example
        // right after showAuthorization persisted a fresh one.
        return authState.accessToken
    }

    override fun isAuthenticated(): Boolean {
        Logger.debug("isAuthenticated() called")
        return repository.getLatestAuthState().isAuthorized
    }

    override fun needsTokenRefresh(): Boolean {
        Logger.debug("needsTokenRefresh() called")
        return repository.getLatestAuthState().needsTokenRefresh
    }

    override fun clear() {
        Logger.debug("clear() called")
        repository.clearAuthState()
    }

    override fun finalizeAuthorization(data: Intent, authorizationCallback: AuthManager.AuthorizationCallback) {
        Logger.debug("handleAuthorizationResult() called with: data = [$data]")
        val authorizationResponse = AuthorizationResponse.fromIntent(data)
        val authorizationException = AuthorizationException.fromIntent(data)
        Logger.info("Authorization response=" + authorizationResponse + "exception=" + authorizationException)
        // The state is updated before branching, so an authorization error is recorded in the
        // persisted AuthState even though no token exchange follows.
        updateAuthState(authorizationResponse, authorizationException)
        // An exception takes precedence over a response. If the Intent carries neither, the
        // callback still gets an error, built from a null exception, and the failure is logged
        // without one.
        when {
            authorizationException != null -> {
                Logger.error("Authentication failed, ex=$authorizationException")
                authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(authorizationException))
                monitoringHelper.logFailedAuth(authorizationException)
            }
            authorizationResponse != null -> {
                exchangeToken(authorizationService, authorizationResponse, authorizationCallback)
            }
            else -> {
                Logger.error("Authentication response is null")
                authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(null))
                monitoringHelper.logFailedAuth()
            }
        }
    }

    private fun exchangeToken(
        authorizationService: AuthorizationService,
        authorizationResponse: AuthorizationResponse,
        authorizationCallback: AuthManager.AuthorizationCallback
    ) {
        Logger.debug(
            "exchangeToken() called with: authorizationService = $authorizationService, authorizationResponse = $authorizationResponse, authorizationCallback = $authorizationCallback"
        )
        // This call is asynchronous, so finalizeAuthorization returns before the callback below
        // reports onSuccess or onError.
        authorizationService.performTokenRequest(
            authorizationResponse.createTokenExchangeRequest(),
            object : AuthorizationService.TokenResponseCallback {
                override fun onTokenRequestCompleted(
                    tokenResponse: TokenResponse?,
                    authorizationException: AuthorizationException?
                ) {
                    when (tokenResponse) {
                        // On this failure path the stored state is not updated with the token
                        // error, unlike the success path below.
                        null -> {
                            Logger.error("Authorization token exchange failed, ex=$authorizationException")
                            authorizationCallback.onError(
                                authErrorHelper.getLoginFlowErrorFromException(authorizationException)
                            )
                            monitoringHelper.logFailedAuth(authorizationException)
                        }
                        else -> {
                            Logger.info("Authorization token exchange succeeded")
                            // The token response is persisted before onSuccess, so getCachedToken
                            // called inside the callback already returns the new access token.
                            updateAuthState(tokenResponse, authorizationException)
                            authorizationCallback.onSuccess(tokenResponse.accessToken)
                        }
                    }
                }
            }
        )
    }

    private fun startAuthorization(
        activity: Activity,
        authorizationRequest: AuthorizationRequest
    ) {
        Logger.debug("startAuthorization() called with: activity = $activity, authorizationRequest = $authorizationRequest")
        // The result is delivered to the activity's onActivityResult under request code 34, and
        // that Intent is what finalizeAuthorization reads.
        activity.startActivityForResult(
            authorizationService.getAuthorizationRequestIntent(authorizationRequest),
            34
        )
    }

    private fun updateAuthState(
        authResp: AuthorizationResponse?,
        ex: AuthorizationException?
    ) {
        Logger.debug("updateAuthState() called with: authResp = $authResp, ex = $ex")
        // This is a read-modify-write: the latest stored state is mutated in place by AppAuth's
        // update and then written back. Two overloads exist because AuthState.update takes either
        // response type.
        repository.getLatestAuthState().apply { update(authResp, ex) }.let {
            repository.persistAuthState(it)
        }
    }

    private fun updateAuthState(
        tokenResp: TokenResponse?,
        ex: AuthorizationException?
    ) {
        Logger.debug("updateAuthState() called with: tokenResp = $tokenResp, ex = $ex")
        repository.getLatestAuthState().apply { update(tokenResp, ex) }.let {
            repository.persistAuthState(it)
        }
    }

    private fun getAuthorizationRequest(authorizationServiceConfig: AuthorizationServiceConfiguration): AuthorizationRequest {
        // The "code" response type selects the authorization-code flow. prompt=login asks the
        // provider to show its login screen even when a session exists, and in_app=true is sent as
        // an extra request parameter.
        return AuthorizationRequest.Builder(
            authorizationServiceConfig,
            CLIENT_ID,
            "code",
            Uri.parse(REDIRECT_URI)
        )
            .setScopes(scopes)
            .setPrompt("login")
            .setAdditionalParameters(mapOf("in_app" to "true"))
            .build()
    }

    companion object {
        private const val CLIENT_ID = "YOUR_CLIENT_ID"

        private const val REDIRECT_URI = "examplemerchantdebug://oauth2redirect"
    }
}
