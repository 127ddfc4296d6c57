package com.fenvevo.base.common.config.model

/**
 * Backend configuration.
 *
 * @property accessToken   The application access token.
 * @property environmentUrl The environment url.
 * @property merchantCode  The merchant's short code. This parameter can be @null.
 */
data class Configuration(
    val accessToken: String,
    val environmentUrl: String,
    val merchantCode: String?
)
