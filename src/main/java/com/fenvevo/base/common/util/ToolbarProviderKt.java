/*
 * Resolves the ToolbarProvider serving a fragment. The host activity is checked first, then the
 * fragment itself, then its parent fragments, walked recursively. Null means none of them
 * implements ToolbarProvider.
 */
package com.fenvevo.base.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarProviderKt {

    public static final ToolbarProvider findToolbarProvider(Fragment $this$findToolbarProvider) {
        Intrinsics.checkNotNullParameter($this$findToolbarProvider, "$this$findToolbarProvider");
        // requireActivity throws IllegalStateException if the fragment is detached.
        FragmentActivity requireActivity = $this$findToolbarProvider.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        if (requireActivity instanceof ToolbarProvider) {
            return (ToolbarProvider) requireActivity;
        }
        if ($this$findToolbarProvider instanceof ToolbarProvider) {
            return (ToolbarProvider) $this$findToolbarProvider;
        }
        // Example: a fragment whose grandparent implements ToolbarProvider, in an activity that
        // does not, gets the grandparent back after two recursive calls.
        Fragment parentFragment = $this$findToolbarProvider.getParentFragment();
        if (parentFragment != null) {
            return findToolbarProvider(parentFragment);
        }
        return null;
    }
}
