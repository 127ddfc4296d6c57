/*
 * Pairs a toolbar with a flag saying whether its owner handles navigation itself.
 */
package com.fenvevo.base.common.util

import androidx.appcompat.widget.Toolbar

data class ToolbarConfiguration(
    val toolbar: Toolbar,
    val managesOwnNavigation: Boolean
)
