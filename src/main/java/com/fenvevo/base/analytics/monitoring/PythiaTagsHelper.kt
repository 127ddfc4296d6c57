/*
 * Builds a string-to-string tag map that describes one mobile login step. Flags become "true" or
 * "false" text, and a missing country or error is filled with a fallback.
 */
package com.fenvevo.base.analytics.monitoring

import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

class PythiaTagsHelper @Inject constructor() {

    fun createMobileLoginStepTags(
        autoLogin: Boolean,
        step: String,
        countryCode: String?,
        success: Boolean,
        appAuth: Boolean,
        error: Throwable? = null,
    ): MutableMap<String, String> {
        val tags = HashMap<String, String>()
        tags["login_version"] = if (appAuth) "app_auth" else "cube"
        tags["failed_step"] = step
        tags["auto_login"] = if (autoLogin) "true" else "false"
        // A null country code falls back to the country of the default locale, for example "DE"
        // for a German locale.
        tags["country_code"] = countryCode ?: Locale.getDefault().country
        tags["success"] = if (success) "true" else "false"
        // With no error, both error tags read "n/a". With an error that has no cause, only
        // error_reason reads "n/a".
        tags["error_domain"] = error?.javaClass?.toString() ?: "n/a"
        tags["error_reason"] = error?.cause?.toString() ?: "n/a"
        return tags
    }
}
