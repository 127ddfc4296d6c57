/*
 * Builds and shows a modal list popup anchored under a view, one row per label in the collection's
 * iteration order, and hands the picked row's index to the callback before dismissing.
 */
package com.renrarex.online.core.components.inputDialog;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.IntConsumer;

/** The pick-from-list popup that the select fields open under themselves. */
final class SelectionPopup {

    private SelectionPopup() {
    }

    static void show(View anchor, Collection<String> labels, IntConsumer onPick) {
        final ListPopupWindow popup = new ListPopupWindow(anchor.getContext());
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(labels)));
        popup.setModal(true);
        // The index follows the label order, which the select fields map back to their keys.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            onPick.accept(position);
            popup.dismiss();
        });
        popup.show();
    }
}
