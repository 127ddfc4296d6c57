/*
 * Gathers the generated R.styleable arrays as constants in one holder class that cannot be
 * instantiated.
 */
package app.attrs;

import com.BuhlData.MeinBuero2.R;

/**
 * The attribute arrays that the custom views pass to obtainStyledAttributes. They are aapt's
 * arrays of the declare-styleables in res/values/attrs.xml, whose attributes stand in the order of
 * the indexes the views read.
 */
public final class StyleableAttributeIds {
    /**
     * Each field refers to the same array R.styleable holds and is not a copy, so the indexes
     * generated in R still apply to it.
     */
    public static final int[] QuantityLayout = R.styleable.QuantityLayout;
    public static final int[] AutoFillEditText = R.styleable.AutoFillEditText;
    public static final int[] NumericEditText = R.styleable.NumericEditText;
    public static final int[] NumericInputLayout = R.styleable.NumericInputLayout;
    /**
     * Field names do not always match the styleable: this one holds R.styleable.InputLayout, and
     * the custom fields hold CustomImageButton and similar. Search by the right-hand side when
     * tracing a view.
     */
    public static final int[] INPUT_LAYOUT = R.styleable.InputLayout;
    public static final int[] customImageButton = R.styleable.CustomImageButton;
    public static final int[] EmptyStateLayout = R.styleable.EmptyStateLayout;
    public static final int[] customBaseEditText = R.styleable.CustomBaseEditText;
    public static final int[] customInputEditText = R.styleable.CustomInputEditText;
    public static final int[] customViewPager = R.styleable.CustomViewPager;
    public static final int[] customImageView = R.styleable.CustomImageView;
    public static final int[] TextSwitchLayout = R.styleable.TextSwitchLayout;
    public static final int[] ButtonLayout = R.styleable.ButtonLayout;
    public static final int[] HistoryLayout = R.styleable.HistoryLayout;
    public static final int[] AssignmentsLayout = R.styleable.AssignmentsLayout;
    public static final int[] PreviewLayout = R.styleable.PreviewLayout;
    public static final int[] ContactLayout = R.styleable.ContactLayout;
    public static final int[] IconLayout = R.styleable.IconLayout;
    public static final int[] StateLayout = R.styleable.StateLayout;
    public static final int[] SmallInfoLayout = R.styleable.SmallInfoLayout;
    public static final int[] MultilineLayout = R.styleable.MultilineLayout;
    public static final int[] InfoLayout = R.styleable.InfoLayout;
    public static final int[] AddressLayout = R.styleable.AddressLayout;
    public static final int[] TagsInputLayout = R.styleable.TagsInputLayout;

    /**
     * Private, so the class only serves as a namespace for its static arrays.
     */
    private StyleableAttributeIds() {
    }
}
