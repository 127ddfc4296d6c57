package presenter;

/**
 * A view (an Activity or a Fragment) that a presenter holds through a WeakViewHolder.
 */
public interface BaseView {
}
