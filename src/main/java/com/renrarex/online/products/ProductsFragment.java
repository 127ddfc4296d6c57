/*
 * Lists articles in a sortable list and maps each list gesture to a product route, passing the
 * article's id and, for show and edit, its toBundle() data. The empty-state hooks fill the layout
 * with product strings and the product icon.
 */
package com.renrarex.online.products;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.article.ArticleAdapter;
import app.article.ArticleListViewModel;
import app.model2.Article;

public class ProductsFragment extends SortableListFragment<ArticleListViewModel, ArticleAdapter, Article> {
    @Override
    protected void onItemEdit(Article item) {
        // Editing, copying and creating follow viewModel.isFingerprintEnrolled(); showing always passes true as
        // the read-only flag.
        super.onItemEdit(item);
        openItemWithBundle("product/edit", item.getId(), viewModel.isFingerprintEnrolled(), item.toBundle());
    }

    @Override
    protected void onItemShow(Article item) {
        super.onItemShow(item);
        // Showing uses the plain product route rather than the edit route used by onItemEdit, but
        // sends the same id and bundle.
        openItemWithBundle("product", item.getId(), true, item.toBundle());
    }

    @Override
    protected void onItemCreate() {
        super.onItemCreate();
        // An empty id goes to the new-product route here, whereas onItemCopyAndEdit sends the
        // source article's id to that same route.
        openItem("product/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemCopyAndEdit(Article item) {
        super.onItemCopyAndEdit(item);
        openItem("product/new", item.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected String getLogTag() {
        return "ProductsFragment";
    }

    @Override
    protected Class<ArticleListViewModel> getViewModelClass() {
        return ArticleListViewModel.class;
    }

    @Override
    protected String getEmptyTitle() {
        // This title string comes from the search resource, which is separate from the one
        // setEmptyTitle places on the layout.
        return getString(R.string.products_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout layout) {
        layout.setAction(R.string.products_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout layout) {
        layout.setDescription(R.string.products_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout layout) {
        layout.setIcon(R.drawable.ic_menu_product);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout layout) {
        layout.setTitle(R.string.products_empty);
    }

    @Override
    protected ArticleAdapter createAdapter() {
        // The fragment itself is passed for all three adapter constructor arguments.
        return new ArticleAdapter(this, this, this);
    }

    @Override
    protected boolean matchesFilter(Article item) {
        return viewModel.canDelete();
    }
}
