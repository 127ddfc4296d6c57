/*
 * Lets the user choose one LabeledItem from a list in an ActionBottomSheet. items holds the
 * options. openSelectDialog turns each option into an ActionItem whose tag is the option itself.
 * When the sheet returns, onDialogResult reads that tag back, stores it with setValue and notifies
 * valueChangedListener. Typed text is never parsed into a value, and the field shows only an
 * option's label.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.model.LabeledItem;

import java.util.ArrayList;

/**
 * Input that lets the user pick one of a list of options in a bottom sheet dialog.
 *
 * @param <T> type of the options
 */
public class SelectInputLayout<T extends LabeledItem> extends InputLayout<T> implements ActionBottomSheet.ResultListener
{
  /**
   * Options in display order, filled by setValues. It is never null after initDefaults.
   */
  protected ArrayList<T> items;
  /**
   * When null, the dialog uses the field label as its title.
   */
  protected String dialogTitle;
  protected boolean showIcons;

  public SelectInputLayout(Context context)
  {
    super(context);
  }

  public SelectInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SelectInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    // Dialog layout with autoLayout turned off, so the field acts as a tap target for the sheet
    // rather than for free typing.
    autoLayout = false;

    layoutFlags = LAYOUT_FLAG_DIALOG;

    items = new ArrayList<>();
    showIcons = true;
  }

  @Override
  public T parseString(final String s)
  {
    // Always null: text cannot produce an option, so a value can only be set through setValue or
    // the dialog.
    return null;
  }

  @Override
  public String formatValue(T value)
  {
    return value == null ? "" : value.getLabel();
  }

  //region Select dialog

  protected ActionBottomSheet.ActionItem getDialogSelected()
  {
    // Null means the sheet opens with no entry preselected. Subclasses may override this to
    // highlight the current value.
    return null;
  }

  @Override
  protected void openSelectDialog()
  {
    super.openSelectDialog();

    // Create dialog
    ActionBottomSheet.Builder builder = new ActionBottomSheet.Builder();
    builder.setTitle(dialogTitle == null ? label : dialogTitle);
    builder.setShowIcons(showIcons);
    // The false argument and the selection come straight from this class's hooks, getDialogValues
    // and getDialogSelected.
    builder.fillItems(getDialogValues(), false, getDialogSelected());
    // Show
    builder.setResultListener(this).show(getContext(), 0);
  }

  @Override
  public void onDialogResult(int requestCode, int resultCode, Object value, Object extra)
  {
    try
    {
      // Only result code 2 with an ActionItem counts as a pick. Any other code, such as a
      // dismissal, leaves the value unchanged.
      if (resultCode == 2 && value instanceof ActionBottomSheet.ActionItem)
      {
        // Get result value
        T newValue = (T)((ActionBottomSheet.ActionItem)value).getTag();

        // Clear error
        if (!TextUtils.isEmpty(error))
          clearError();

        // Set new value
        setValue(newValue);

        // Notify value changed event
        if (valueChangedListener != null)
          valueChangedListener.onValueChanged(this, newValue);
      }
    }
    catch (Exception e)
    {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("InputLayout", "onDialogResult()", e);
    }
  }

  public void setDialogTitle(String title)
  {
    dialogTitle = title;
  }

  public void setShowIcons(boolean showIcons)
  {
    this.showIcons = showIcons;
  }

  protected ArrayList<ActionBottomSheet.ActionItem> getDialogValues()
  {
    // Prepare dialog items
    ArrayList<ActionBottomSheet.ActionItem> values = new ArrayList<>();
    for (T item : items)
      values.add(new ActionBottomSheet.ActionItem(item, 0, item.getLabel()));
    return values;
  }

  //endregion
  //region Items

  public void setValues(ArrayList<T> values)
  {
    this.items.clear();
    this.items.addAll(values);
  }

  //endregion

  // Custom values

  public static class IntegerOption implements LabeledItem
  {
    private final String label;
    private final int value;

    /**
     * The Integer argument is unboxed into an int, so passing null throws NullPointerException.
     */
    public IntegerOption(String label, Integer value)
    {
      this.label = label;
      this.value = value;
    }

    @Override
    public String getLabel()
    {
      return label;
    }

    public int getValue()
    {
      return value;
    }
  }

  public static class StringOption implements LabeledItem
  {
    private final String label;
    private final String value;

    public StringOption(String label, String value)
    {
      this.label = label;
      this.value = value;
    }

    @Override
    public String getLabel()
    {
      return label;
    }

    public String getValue()
    {
      return value;
    }

    /** The option's value, which is the key (or id) it stands for. */
    public String getKey()
    {
      return value;
    }

    /**
     * Returns the same string as getValue and getKey.
     */
    public String getId()
    {
      return value;
    }
  }
}
