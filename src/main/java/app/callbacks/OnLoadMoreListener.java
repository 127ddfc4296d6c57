package app.callbacks;

/**
 * Asks a list's owner for the next page once the last row is bound.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
