/*
 * A string input for secrets. It shows a check-mode button with two drawables, and clicking it
 * switches the edit text between masked and visible password input types.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.BuhlData.MeinBuero2.R;

public class PasswordInputLayout extends StringInputLayout
{
  public PasswordInputLayout(Context context)
  {
    super(context);
  }

  public PasswordInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public PasswordInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region OnClickListener

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    // Index 0 holds the visible-eye drawable and index 1 the invisible one. Together with
    // BUTTON_MODE_CHECK they give the two-state button.
    buttons[0] = R.drawable.ic_menu_visible;
    buttons[1] = R.drawable.ic_menu_invisible;
    buttonMode = BUTTON_MODE_CHECK;
    buttonState = BUTTON_STATE_UNCHECKED;
    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    // Clears any unit text and start icon inherited from the parent defaults.
    unit = "";
    iconResId = 0;
  }

  @Override
  public void onClick(View v)
  {
    // buttonState is read after super.onClick runs, so the state the parent leaves behind decides
    // the mode: checked shows the text in plain form, anything else masks it.
    super.onClick(v);
    if (v == buttonView)
    {
      // Toggle password view
      setInputType(InputType.TYPE_CLASS_TEXT | (buttonState == BUTTON_STATE_CHECKED ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
  }

  //endregion
}
