/*
 * Finds the InsetProvider for a fragment by checking, in order, the hosting activity, the fragment
 * itself, then each ancestor fragment through recursion. Returns null when none of them matches.
 */
package com.fenvevo.base.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InsetProviderKt {

    public static final InsetProvider findInsetProvider(Fragment $this$findInsetProvider) {
        Intrinsics.checkNotNullParameter($this$findInsetProvider, "$this$findInsetProvider");
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // fragment must be attached when this is called.
        FragmentActivity requireActivity = $this$findInsetProvider.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        if (requireActivity instanceof InsetProvider) {
            return (InsetProvider) requireActivity;
        }
        if ($this$findInsetProvider instanceof InsetProvider) {
            return (InsetProvider) $this$findInsetProvider;
        }
        // Each recursive call climbs one parent and stops at the first match.
        Fragment parentFragment = $this$findInsetProvider.getParentFragment();
        if (parentFragment != null) {
            return findInsetProvider(parentFragment);
        }
        return null;
    }
}
