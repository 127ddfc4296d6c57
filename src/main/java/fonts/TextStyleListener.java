/*
 * Passes a RadioGroup's check changes on to BaseAddEditActivity.applyFooterData. It hands over the
 * activity, footer data, KnifeText editor and three radio buttons captured at construction,
 * together with the group and checked id of each event. It holds no logic of its own, so any
 * change in behavior belongs in applyFooterData.
 */
package fonts;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrarex.online.old.BaseAddEditActivity;
import com.renrarex.online.old.model.FooterData;

import io.github.mthli.knife.KnifeText;

public final class TextStyleListener implements RadioGroup.OnCheckedChangeListener {
    public final BaseAddEditActivity activity;
    public final FooterData footer;
    public final KnifeText editor;
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;

    public TextStyleListener(BaseAddEditActivity activity, FooterData footerData, KnifeText knifeText, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3) {
        this.activity = activity;
        footer = footerData;
        editor = knifeText;
        firstButton = radioButton;
        secondButton = radioButton2;
        thirdButton = radioButton3;
    }

    @Override public final void onCheckedChanged(RadioGroup radioGroup, int check) {
        // check is the newly checked button's id, or -1 when the group is cleared.
        BaseAddEditActivity.applyFooterData(activity, footer, editor, firstButton, secondButton, thirdButton, radioGroup, check);
    }
}
