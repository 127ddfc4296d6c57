package com.fenvevo.base.common.util

/**
 * Information about the bottom navigation insets.
 */
data class NavigationInsets(val bottomInPixels: Int = 0)
