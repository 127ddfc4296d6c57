package fonts;

import android.graphics.Typeface;

import com.renrarex.online.core.App;

import ui.UiUtils;

public class Typefaces {
    /**
     * These load once, on first use of this class, so App.getAppContext() must already be set by
     * then.
     */
    public static Typeface typeface1 = UiUtils.loadTypeface(App.getAppContext(),1);
    public static Typeface typeface2 = UiUtils.loadTypeface(App.getAppContext(),2);
    public static Typeface typeface3 = UiUtils.loadTypeface(App.getAppContext(),3);
    public static Typeface typeface4 = UiUtils.loadTypeface(App.getAppContext(),4);
}
