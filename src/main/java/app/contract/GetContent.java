/*
 * Builds a GET_CONTENT intent limited to openable items of the MIME type passed as input. It then
 * turns the reply into the picked Uri, or null when the user cancels or no intent came back.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class GetContent extends ActivityResultContract<String, Uri> {
    @Override
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        Intent intent = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType(input);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(Intent.ACTION_GET\u2026          .setType(input)");
        return intent;
    }

    @Override
    public final ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return null;
    }

    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        Uri uri = null;
        // Any code other than RESULT_OK drops the intent, so a cancelled pick yields null even if
        // data was attached.
        if (!(resultCode == Activity.RESULT_OK)) {
            intent = null;
        }
        return intent != null ? intent.getData() : uri;
    }
}
