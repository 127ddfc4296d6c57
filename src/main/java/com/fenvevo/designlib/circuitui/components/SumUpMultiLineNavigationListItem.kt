package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.fenvevo.designlib.circuitui.R

import logging.logWarning
import app.ui.style.BannerKind

/**
 * MultiLine navigation list item that displays a title, description, label, icon, secondary image,
 * status pill and contextual status line.
 */
public class SumUpMultiLineNavigationListItem
@JvmOverloads
constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributes, defStyleAttr) {

  // All views are looked up lazily and resolved only after the layout is inflated in init.
  private val titleView: TextView by lazy { findViewById(R.id.snlit_title) }
  private val labelView: TextView by lazy { findViewById(R.id.snlit_label) }
  private val descriptionView: TextView by lazy { findViewById(R.id.snlit_description) }
  public val iconView: AppCompatImageView by lazy { findViewById(R.id.snlit_icon) }
  private val secondaryImageView: AppCompatImageView by lazy {
    findViewById(R.id.snlit_secondary_image)
  }
  private val statusPillView: SumUpStatusPill by lazy { findViewById(R.id.snlit_status_pill) }
  private val statusLineView: SumUpStatusLine by lazy { findViewById(R.id.snlit_status_line) }
  private val secondLineContentSeparator: TextView by lazy {
    findViewById(R.id.snlit_second_line_content_separator)
  }

  init {
    // Must run before any setter below, since every setter reads the lazy views.
    inflate(context, R.layout.super_composition__multilinenavigationlistitem, this)

    val typedArray =
        context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.SuperComposition__MultiLineNavigationListItem,
            defStyleAttr,
            0,
        )

    try {
      setTitle(typedArray.getString(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitTitle))
      setLabel(typedArray.getString(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitLabel))
      // A missing description leaves the view invisible, not gone, so it still takes up its space.
      setDescription(typedArray.getString(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitDescription))
      // Order matters: the status pill runs after the secondary image and hides it, so when both
      // are set in XML the pill wins. The status line runs after the description so the separator
      // sees both texts.
      setupIcon(typedArray)
      setupSecondaryImage(typedArray)
      setupStatusPill(typedArray)
      setupStatusLine(typedArray)
      // Kept inside try so the attributes are still recycled if this throws.
      setBackgroundResource(R.drawable.super_composition__card_selector)
    } finally {
      typedArray.recycle()
    }

    // Needed for the selector background to react to press and focus states.
    isClickable = true
    isFocusable = true

    // Runs after the background is set, because setting a background can apply the drawable's own
    // padding.
    setPadding(0, 0, 0, 0)
  }

  private fun setupIcon(typedArray: TypedArray) {
    val drawableIconValue = TypedValue()

    // When the attribute is absent the TypedValue keeps resourceId 0, and setIcon(0) then hides
    // the icon.
    typedArray.getValue(
        R.styleable.SuperComposition__MultiLineNavigationListItem_snlitIcon,
        drawableIconValue,
    )

    setIcon(drawableIconValue.resourceId)
  }

  private fun setupSecondaryImage(typedArray: TypedArray) {
    val drawableSecondaryImageValue = TypedValue()

    typedArray.getValue(
        R.styleable.SuperComposition__MultiLineNavigationListItem_snlitSecondaryImage,
        drawableSecondaryImageValue,
    )
    setSecondaryImage(drawableSecondaryImageValue.resourceId)
  }

  private fun setupStatusLine(typedArray: TypedArray) {
    val statusLine = typedArray.getString(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitStatusLine)

    val iconResId = typedArray.getResourceId(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitStatusLineIcon, 0)

    val kindAttr =
        typedArray.getInt(
            R.styleable.SuperComposition__MultiLineNavigationListItem_snlitStatusLineKind,
            BannerKind.Neutral.code,
        )

    // An unknown kind code skips setStatusLine entirely, so the line keeps its layout defaults.
    val kind = BannerKind.values().firstOrNull { it.code == kindAttr }

    if (kind != null) {
      setStatusLine(statusLine, iconResId, kind)
    }
  }

  private fun setupStatusPill(typedArray: TypedArray) {
    val statusPill = typedArray.getString(R.styleable.SuperComposition__MultiLineNavigationListItem_snlitStatusPill)
    val kindAttr =
        typedArray.getInt(
            R.styleable.SuperComposition__MultiLineNavigationListItem_snlitStatusPillKind,
            BannerKind.Neutral.code,
        )

    // An unknown kind code skips setStatusPill, leaving the pill in its layout state.
    val kind = BannerKind.values().firstOrNull { it.code == kindAttr }

    if (kind != null) {
      setStatusPill(statusPill, kind)
    }
  }

  /**
   * Sets the icon of the item.
   *
   * @param drawable The Drawable to be shown as the primary icon. If null, the icon will be hidden.
   */
  public fun setIcon(drawable: Drawable?) {
    iconView.setImageDrawable(drawable)
    iconView.isVisible = drawable != null
  }

  /**
   * Sets the icon of the item from a drawable resource.
   *
   * @param icon The integer resource ID of the icon to be shown. If 0, the icon will be hidden.
   */
  public fun setIcon(@DrawableRes icon: Int) {
    iconView.setImageResource(icon)
    // A resource id of 0 clears the image and hides the view.
    iconView.isVisible = icon != 0
  }

  /**
   * Sets the main heading for the navigation item.
   *
   * @param text The [CharSequence] to display as the primary title.
   */
  public fun setTitle(text: CharSequence?) {
    titleView.text = text
  }

  /**
   * Sets the supporting descriptive text for the item.
   *
   * @param text The text to display. If null, the description view is made invisible.
   */
  public fun setDescription(text: CharSequence?) {
    descriptionView.text = text
    // Invisible rather than gone, so the row keeps its height. The separator is then recomputed.
    descriptionView.isInvisible = text == null
    updateSeparatorVisibility()
  }

  /**
   * Sets a text label for the item. If null is passed, the label is hidden.
   *
   * @param text The text to display. If null, the label view is hidden.
   */
  public fun setLabel(text: CharSequence?) {
    labelView.text = text
    // Gone collapses the label's space entirely.
    labelView.isGone = text == null
  }

  /**
   * Sets a secondary image. Showing it hides the status pill.
   *
   * @param secondaryImage The [Drawable] to be shown. If null, the image view is hidden.
   */
  public fun setSecondaryImage(secondaryImage: Drawable?) {
    secondaryImageView.setImageDrawable(secondaryImage)
    // The secondary image and the status pill are mutually exclusive; whichever setter runs last
    // decides which one shows.
    if (secondaryImage != null) {
      logWarning(
          TAG_LOG,
          MSG_LOG_HIDDEN_STATUS_PILL,
      )
      secondaryImageView.isVisible = true
      statusPillView.isGone = true
    } else {
      secondaryImageView.isGone = true
    }
  }

  /**
   * Sets a secondary image. Showing it hides the status pill.
   *
   * @param secondaryImage The integer resource ID of the image. If 0, the image view is hidden.
   */
  public fun setSecondaryImage(@DrawableRes secondaryImage: Int) {
    secondaryImageView.setImageResource(secondaryImage)
    if (secondaryImage != 0) {
      logWarning(
          TAG_LOG,
          MSG_LOG_HIDDEN_STATUS_PILL,
      )
      secondaryImageView.isVisible = true
      statusPillView.isGone = true
    } else {
      secondaryImageView.isGone = true
    }
  }

  /**
   * Sets the text and icon for the contextual status line. If text is null, the entire status line
   * container is hidden.
   *
   * @param statusLineText The text of the status line. If null, the status line is hidden.
   * @param icon The integer resource ID of the icon for the status line.
   * @param style The [BannerKind] that defines the status line's style.
   */
  public fun setStatusLine(
      statusLineText: CharSequence?,
      @DrawableRes icon: Int,
      style: BannerKind = BannerKind.Neutral,
  ) {
    with(statusLineView) {
      text = statusLineText
      // The style is applied even when the line ends up hidden, so showing it later keeps this
      // style.
      setStyle(style)
      if (statusLineText == null) {
        setIcon(null)
        isGone = true
        secondLineContentSeparator.isGone = true
      } else {
        isVisible = true
        setIcon(icon)
      }
    }
    // The separator depends on the status line text, so it is recomputed after every change.
    updateSeparatorVisibility()
  }

  /**
   * Sets the label and style for the status pill. Showing it hides the secondary image.
   *
   * @param statusPillLabel The label text to display in the pill. If null, the view is hidden.
   * @param style The [BannerKind] that determines the pill's styling.
   */
  public fun setStatusPill(
      statusPillLabel: CharSequence?,
      style: BannerKind = BannerKind.Neutral,
  ) {
    statusPillView.setStyle(style)
    statusPillView.text = statusPillLabel
    if (statusPillLabel != null) {
      logWarning(
          TAG_LOG,
          MSG_LOG_HIDDEN_SECONDARY_IMAGE,
      )
      statusPillView.isVisible = true
      secondaryImageView.isGone = true
    } else {
      statusPillView.isGone = true
    }
  }

  // The separator shows only when both texts have non-blank content. For example, description "A"
  // with an empty status line hides it.
  private fun updateSeparatorVisibility() {
    secondLineContentSeparator.isGone =
        descriptionView.text.isNullOrBlank() || statusLineView.text.isNullOrBlank()
  }

  private companion object {
    private const val TAG_LOG = "SumUpMultiLineNavigationListItem"
    private const val MSG_LOG_HIDDEN_SECONDARY_IMAGE =
        "Setting status pill and hiding secondary image. Both can't be shown simultaneously."
    private const val MSG_LOG_HIDDEN_STATUS_PILL =
        "Setting secondary image and hiding status pill. Both can't be shown simultaneously."
  }
}
