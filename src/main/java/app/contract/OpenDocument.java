/*
 * Opens the system document picker with OPEN_DOCUMENT, allowing the MIME types given as input. It
 * returns the chosen document's Uri, or null on cancel.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class OpenDocument extends ActivityResultContract<String[], Uri> {
    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT").putExtra("android.intent.extra.MIME_TYPES", input).setType("*/*");
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(Intent.ACTION_OPE\u2026          .setType(\"*/*\")");
        return intent;
    }

    @Override
    public final ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return null;
    }

    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        Uri uri = null;
        // Non-OK results clear the intent, so getData is read only from a successful reply.
        if (!(resultCode == Activity.RESULT_OK)) {
            intent = null;
        }
        return intent != null ? intent.getData() : uri;
    }
}
