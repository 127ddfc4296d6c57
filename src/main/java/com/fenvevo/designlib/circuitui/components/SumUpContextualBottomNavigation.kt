package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible

import com.fenvevo.designlib.circuitui.R

import logging.logWarning

/**
 * Contextual bottom navigation with a configurable number of items.
 */
public class SumUpContextualBottomNavigation
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  // Resolved on first read, which happens in init right after inflation. Reading it earlier fails,
  // because the container is not yet in the hierarchy.
  private val navContainerLazy by lazy { findViewById<ViewGroup>(R.id.nav_contextual_container) }

  init {
    inflate(context, R.layout.super_composition__contextual_bottom_nav_bar, this)

    // Listeners go on every child, including hidden ones, so items that setItemCount reveals later
    // are already clickable.
    navContainerLazy.childViews.forEach { view ->
      view.setOnClickListener { onTabClicked(view) }
    }

    val typedArray =
        context.obtainStyledAttributes(
            attrs,
            R.styleable.SuperComposition__ContextualBottomNavBar,
            defStyleAttr,
            0,
        )

    try {
      // Labels are applied before icons, and each call resizes the bar. When both arrays are
      // given, the icons array length decides the final count.
      applyLabels(typedArray)
      applyIcons(typedArray)
    } finally {
      // Recycled in finally so the attribute array is released even if applying labels or icons
      // throws.
      typedArray.recycle()
    }
  }

  /**
   * Action to be executed when a tab is clicked. It is invoked with the index of the clicked item
   * and its selection state before the click.
   */
  public var onTabClickedListener: ((position: Int, isSelected: Boolean) -> Unit)? = null

  override fun onSaveInstanceState(): Parcelable =
      Bundle().apply {
        putParcelable("super_state", super.onSaveInstanceState())
        putInt("bottom_bar_selected_index", selectedIndex)
      }

  override fun onRestoreInstanceState(state: Parcelable?) {
    val bundle = state as? Bundle
    super.onRestoreInstanceState(bundle?.getParcelable("super_state"))
    // A missing or non-Bundle state gives -1, which clears the selection of every visible item.
    selectedIndex = bundle?.getInt("bottom_bar_selected_index", -1) ?: -1
  }

  /**
   * The selected nav item. If -1, the function resets the selected state of all items.
   *
   * @return The index of the selected item, or -1 if none is selected.
   */
  public var selectedIndex: Int
    get() = visibleChildViews(navContainerLazy).indexOfFirst { it.isSelected }
    set(value) {
      // Only visible items are touched, so hidden children keep whatever selected flag they had.
      visibleChildViews(navContainerLazy).forEachIndexed { i, view ->
        val isSelected = i == value
        view.isSelected = isSelected
      }
    }

  /**
   * Restricts visible items to the provided count.
   *
   * @param count The total number of items that will be displayed in the navigation bar.
   */
  public fun setItemCount(count: Int) {
    // The first and last children are never hidden; only the middle ones toggle, in layout order.
    // With three middle slots and count 3, the first middle slot is shown and the other two are
    // hidden. Any count of 2 or less hides all middle slots.
    var extraItems = count - 2

    navContainerLazy.childViews.subList(1, navContainerLazy.childCount - 1).forEach {
      it.isVisible = extraItems > 0
      extraItems -= 1
    }
  }

  /**
   * Sets the icon of a specific nav item.
   *
   * @param index The index of the item to update.
   * @param resId The resource ID of the icon.
   */
  public fun setItemIconAt(index: Int, @DrawableRes resId: Int) {
    // The index counts visible items only. An index out of range throws, and every ImageView
    // directly inside the item receives the icon.
    val child = visibleChildViews(navContainerLazy)[index] as ViewGroup

    child.childViews.forEach { iconView ->
      (iconView as? ImageView)?.setImageResource(resId)
    }
  }

  /**
   * Sets the icon of a specific nav item.
   *
   * @param index The index of the item to update.
   * @param icon The icon of the item.
   */
  public fun setItemIconAt(index: Int, icon: Drawable) {
    val child = visibleChildViews(navContainerLazy)[index] as ViewGroup

    child.childViews.forEach { iconView ->
      (iconView as? ImageView)?.setImageDrawable(icon)
    }
  }

  /**
   * Sets the label of a specific nav item.
   *
   * @param index The index of the item to update.
   * @param resId The resource ID of the nav string.
   */
  public fun setItemLabelAt(index: Int, @StringRes resId: Int) {
    val child = visibleChildViews(navContainerLazy)[index] as ViewGroup

    child.childViews.forEach { textView ->
      (textView as? TextView)?.setText(resId)
    }
  }

  /**
   * Sets the label of a specific nav item.
   *
   * @param index The index of the item to update.
   * @param label The string of the nav item.
   */
  public fun setItemLabelAt(index: Int, label: String) {
    val child = visibleChildViews(navContainerLazy)[index] as ViewGroup

    child.childViews.forEach { textView ->
      (textView as? TextView)?.setText(label)
    }
  }

  /**
   * Sets the item count to the number of [items] and keeps the current selection.
   *
   * @param items The navigation items.
   */
  public fun setItems(vararg items: NavigationItem) {
    // Read before resizing so the same visible index can be reapplied afterwards.
    val lastSelectedIndex = selectedIndex

    setItemCount(items.size)

    if (items.isNotEmpty()) {
      // Only an empty item list is accepted.
      throw NullPointerException()
    }

    selectedIndex = lastSelectedIndex
  }

  private fun onTabClicked(view: View) {
    // Captured before the next line changes it, so the listener gets the state from before the
    // click.
    val isSelected = view.isSelected
    navContainerLazy.childViews.forEach { it.isSelected = it == view }

    // The reported position counts only visible items, matching selectedIndex.
    onTabClickedListener?.let { listener ->
      listener(visibleChildViews(navContainerLazy).indexOf(view), isSelected)
    }
        ?: logWarning("No tab listener set for contextual bottom navigation")
  }

  private fun applyIcons(typedArray: TypedArray) {
    val iconsArrayResId =
        typedArray.getResourceId(R.styleable.SuperComposition__ContextualBottomNavBar_cnbIcons, 0)

    if (iconsArrayResId != 0) {
      val iconsArray = context.resources.obtainTypedArray(iconsArrayResId)
      // The count is set before icons are applied so that array index i targets visible item i.
      setItemCount(iconsArray.length())

      for (i in 0 until iconsArray.length()) {
        // A null drawable leaves that item's current icon unchanged.
        AppCompatResources.getDrawable(context, iconsArray.getResourceId(i, 0))?.let { icon ->
          setItemIconAt(i, icon)
        }
      }

      iconsArray.recycle()
    }
  }

  private fun applyLabels(typedArray: TypedArray) {
    val labelsArrayResId =
        typedArray.getResourceId(R.styleable.SuperComposition__ContextualBottomNavBar_cnbLabels, 0)

    if (labelsArrayResId != 0) {
      val labels = context.resources.getStringArray(labelsArrayResId)
      setItemCount(labels.size)

      // Label i goes to visible item i, the same mapping the icons use.
      labels.forEachIndexed(this::setItemLabelAt)
    }
  }

  public class NavigationItem

  private fun visibleChildViews(parent: ViewGroup): List<View> {
    return parent.childViews.filter { it.isVisible }
  }

  // A snapshot of the children in layout order; later visibility changes do not update it.
  private val ViewGroup.childViews
    get() = (0 until childCount).map { getChildAt(it) }
}
