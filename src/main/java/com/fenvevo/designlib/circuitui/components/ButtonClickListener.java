/*
 * Adapts a Kotlin no-argument function to View.OnClickListener. Each click invokes the stored
 * action and ignores the clicked view.
 */
package com.fenvevo.designlib.circuitui.components;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class ButtonClickListener implements View.OnClickListener {
    final Function0 $action;

    ButtonClickListener(Function0 function0) {
        this.$action = function0;
    }

    public final void onClick(View it) {
        this.$action.invoke();
    }
}
