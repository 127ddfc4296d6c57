/*
 * Converts contacts and documents into AssignmentsLayout.Assignment rows, one row per input item
 * and in input order. Contact rows take their icon and label from TypeLabels for the given type.
 * Document rows always use the "document" type label but take their icon from a MIME type worked
 * out from the file's display name. Each row also carries its source object as the last
 * constructor argument.
 */
package todo;

import android.content.Context;

import com.renrarex.online.core.components.container.AssignmentsLayout;

import java.util.ArrayList;

import app.model2.ContactSummary;
import app.model2.Document2;
import app.model2.TypeLabels;
import app.util.MimeTypes;

public class AssignmentsMapper {

    public static AssignmentsLayout.Assignment toAssignmentItem(Context context, String type, ContactSummary item) {
        return new AssignmentsLayout.Assignment(
                item.getId(),
                type,
                TypeLabels.getIconRes(type),
                TypeLabels.getSingularLabel(context, type),
                item.getDisplayName(),
                item
        );
    }

    /**
     * Builds a new list each time. The input list must not be null, because the for-each loop
     * would throw.
     */
    public static ArrayList<AssignmentsLayout.Assignment> toAssignmentItems(Context context, String type, ArrayList<ContactSummary> contacts) {
        ArrayList<AssignmentsLayout.Assignment> items = new ArrayList<>();
        for (ContactSummary item: contacts) {
            items.add(toAssignmentItem(context, type, item));
        }
        return items;
    }

    /**
     * The icon comes from the display name alone: it goes through MimeTypes.getMimeType and then
     * getMimeIconRes.
     */
    public static AssignmentsLayout.Assignment toDocumentItem(Context context, Document2 item) {
        return new AssignmentsLayout.Assignment(
                item.getId(),
                "document",
                MimeTypes.getMimeIconRes(MimeTypes.getMimeType(item.getDisplayName())),
                TypeLabels.getSingularLabel(context, "document"),
                item.getDisplayName(),
                item
        );
    }

    public static ArrayList<AssignmentsLayout.Assignment> toDocumentItems(Context context, ArrayList<Document2> documents) {
        ArrayList<AssignmentsLayout.Assignment> items = new ArrayList<>();
        for (Document2 item: documents) {
            items.add(toDocumentItem(context, item));
        }
        return items;
    }
}
