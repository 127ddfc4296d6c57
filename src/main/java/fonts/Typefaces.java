/*
 * Loads four typefaces once, when the class is first used, through UiUtils.loadTypeface with the
 * application context, and exposes role-named aliases for the third and fourth.
 * App.getAppContext() must already return a usable context at that first access.
 */
package fonts;

import android.graphics.Typeface;

import com.renrarex.online.core.App;

import ui.UiUtils;

public class Typefaces {
    /**
     * Static initializers run in textual order, so these four must stay above the aliases. The
     * aliases copy each reference once, so later reassigning typeface3 or typeface4 does not
     * change them.
     */
    public static Typeface typeface1 = UiUtils.loadTypeface(App.getAppContext(),1);
    public static Typeface typeface2 = UiUtils.loadTypeface(App.getAppContext(),2);
    public static Typeface typeface3 = UiUtils.loadTypeface(App.getAppContext(),3);
    public static Typeface typeface4 = UiUtils.loadTypeface(App.getAppContext(),4);

    // The names the screens use: titles, labels and buttons take the semibold face, values,
    // inputs and body text the regular one.
    public static final Typeface bold = typeface3;
    public static final Typeface titleTypeface = typeface3;
    public static final Typeface titleFont = typeface3;
    public static final Typeface heading = typeface3;
    public static final Typeface labelTypeface = typeface3;
    public static final Typeface primaryTypeface = typeface3;
    public static final Typeface accentTypeface = typeface3;
    public static final Typeface regular = typeface4;
    public static final Typeface valueTypeface = typeface4;
    public static final Typeface inputTypeface = typeface4;
    public static final Typeface textTypeface = typeface4;
    public static final Typeface textFont = typeface4;
    public static final Typeface body = typeface4;
    public static final Typeface bodyFont = typeface4;
    public static final Typeface bodyTypeface = typeface4;
    public static final Typeface defaultTypeface = typeface4;
    public static final Typeface secondaryTypeface = typeface4;
}
