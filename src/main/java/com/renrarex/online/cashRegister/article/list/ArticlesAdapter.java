/*
 * Feeds the article grid. It keeps the full list in the inherited items and shows a filtered,
 * regrouped copy in displayedItems. A filter request joins the category and search texts into one
 * constraint string. The Android Filter filters a snapshot of items in performFiltering, and
 * publishResults then adds pseudo-articles: id 1 for a category tile and id 2 for a back tile.
 * getItemViewType returns the article id, and onCreateViewHolder uses that type to pick a layout.
 * After each publish the callback receives the number of displayed entries, tiles included.
 */
package com.renrarex.online.cashRegister.article.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.CurrencyUtils;
import app.util.GuiUtils;
import article2.Article;
import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;
import com.renrarex.online.core.App;

import java.util.ArrayList;

public class ArticlesAdapter
		extends BaseListAdapter<Article>
		implements Filterable
{
	//region Interfaces

	public interface FilterCallback
	{
		void onFilterCompleted(int count);
	}

	//endregion

	protected final FilterCallback callback;
	/**
	 * Entries actually shown, rebuilt on every publishResults; getItems returns this list rather
	 * than the full source list.
	 */
	protected final ArrayList<Article> displayedItems;
	protected ArticleFilter articleFilter;
	protected String categoryFilter;
	protected String searchFilter;
	protected boolean includeTax;

	//region Adapter

	public ArticlesAdapter(OnItemClickListener listener, FilterCallback callback, boolean includeTax)
	{
		super(listener);
		this.callback = callback;
		displayedItems = new ArrayList<>();
		articleFilter = new ArticleFilter();
		// Empty means no filter. These fields must stay non-null because applyFilter calls equals
		// on them.
		categoryFilter = "";
		searchFilter = "";
		this.includeTax = includeTax;
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View view;
		ItemViewHolder viewHolder;
		// View types are article ids from getItemViewType: 1 gives a category tile, 2 a back tile,
		// and anything else an article card.
		if (viewType == 1)
		{
			view = inflater.inflate(R.layout.item_cash_register_article_category, parent, false);
			viewHolder = new CategoryViewHolder(view);
		}
		else if (viewType == 2)
		{
			view = inflater.inflate(R.layout.item_cash_register_article_back, parent, false);
			viewHolder = new BackViewHolder(view);
		}
		else
		{
			view = inflater.inflate(R.layout.item_cash_register_article, parent, false);
			viewHolder = new ArticleViewHolder(view);
		}

		// Resize view if column size is defined
		if (layoutManager.getColumnSize() != 0)
		{
			// Get layout params
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

			// Set new view size
			layoutParams.width = layoutManager.getColumnSize();
			// Width and height both take the column size, so cells are square whenever the layout
			// manager reports one.
			layoutParams.height = layoutManager.getColumnSize();
		}

		return viewHolder;
	}

	//endregion

	//region Action

	public void applyFilter(String categoryFilter, String searchFilter)
	{
		// The filter only reruns when one of the two values actually changed, so repeated
		// identical requests cost nothing.
		if (!this.categoryFilter.equals(categoryFilter) ||
				!this.searchFilter.equals(searchFilter))
		{
			this.categoryFilter = categoryFilter;
			this.searchFilter = searchFilter;
			runFilter();
		}
	}

	public void setCategoryFilter(String text)
	{
		applyFilter(text, searchFilter);
	}

	public void setSearchFilter(String text)
	{
		applyFilter(categoryFilter, text);
	}

	public class ArticleViewHolder
			extends ItemViewHolder
	{
		private final ImageView imageView;
		private final TextView titleView;
		private final TextView priceView;
		private final Drawable placeholderDrawable;

		public ArticleViewHolder(@NonNull View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(this);
			imageView = itemView.findViewById(R.id.iv_image);
			titleView = itemView.findViewById(R.id.tv_title);
			priceView = itemView.findViewById(R.id.tv_price);

			// Update ratio for image container
			itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop,
					oldRight, oldBottom) -> {
				// Image height follows the cell width at a ratio of 1.59; a 320 px wide cell gives
				// about 201 px. The layout request is posted because it happens inside a layout
				// pass.
				int height = (int) ((right - left) / 1.59F);
				if (height > 0 && imageView.getLayoutParams().height != height)
				{
					imageView.getLayoutParams().height = height;
					imageView.post(imageView::requestLayout);
				}
			});

			// Create placeholder drawable
			placeholderDrawable = GuiUtils.getTintedDrawable(getContext(),
					R.color.background_blue_translucent, R.drawable.ic_image);
		}

		@Override
		public void bind(int position, Article article)
		{
			super.bind(position, article);

			// Load image
			String imageName = article.getImage(0);
			// An empty name clears any pending Glide load, so a recycled holder cannot receive
			// another article's image, and then shows the placeholder.
			if (imageName.isEmpty())
			{
				Glide.with(itemView).clear(imageView);
				imageView.setImageDrawable(placeholderDrawable);
			}
			else
			{
				Glide.with(itemView)
						.load(BackendRequest.joinUrl(App.getResolvedUrl(), imageName))
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
						.error(R.drawable.ic_error)
						.placeholder(placeholderDrawable)
						.centerCrop()
						.into(imageView);
			}

			// Fill title
			titleView.setText(article.getTitle());

			// Fill price
			priceView.setText(CurrencyUtils.formatGrouped(article.getPriceFor(includeTax),
					true));
		}
	}

	public class CategoryViewHolder
			extends ItemViewHolder
	{
		private final TextView titleView;

		public CategoryViewHolder(@NonNull View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(this);
			titleView = itemView.findViewById(R.id.tv_title);
		}

		@Override
		public void bind(int position, Article article)
		{
			super.bind(position, article);
			titleView.setText(article.getCategory());
		}
	}

	public class BackViewHolder
			extends ItemViewHolder
	{
		public BackViewHolder(@NonNull View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(this);
		}
	}

	//endregion

	//region Indexing

	@Override
	public int getItemViewType(int position)
	{
		Article article = getItem(position);
		// A null item yields type 0, which onCreateViewHolder treats as a normal article card.
		return article != null ? article.getId() : 0;
	}

	//endregion

	//region Access

	@Override
	public void replaceItemList(ArrayList<Article> list)
	{
		// Replace list items
		synchronized (items)
		{
			// Locked because performFiltering copies items on the Filter worker thread.
			items.clear();
			if (list != null)
				items.addAll(list);
		}

		// Run filter
		runFilter();
	}

	@Override
	public ArrayList<Article> getItems()
	{
		return displayedItems;
	}

	//endregion

	//region Filtering

	@Override
	public ArticleFilter getFilter()
	{
		return articleFilter;
	}

	protected void runFilter()
	{
		// Both filters travel in one string. "~~~DELIMITER~~~tea" splits into "" and "tea", and
		// "Drinks~~~DELIMITER~~~" splits into just "Drinks" because split drops trailing empty
		// parts, which the length checks below handle.
		articleFilter.filter(categoryFilter + "~~~DELIMITER~~~" + searchFilter);
	}

	public class ArticleFilter
			extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			if (AppLog.isLoggingEnabled())
				AppLog.debug("ArticlesAdapter", "performFiltering()");

			ArrayList<Article> source;
			synchronized (items)
			{
				source = new ArrayList<>(items);
			}
			ArrayList<Article> filteredList = new ArrayList<>(source.size());
			String[] filters = constraint.toString().split("~~~DELIMITER~~~");
			String categoryFilter = (filters.length > 0) ? filters[0] : "";
			// The query is lowercased and so are titles, so the title match ignores case; matches
			// receives the lowercased query.
			String searchFilter = (filters.length > 1) ? filters[1].toLowerCase() : "";
			for (Article article : source)
			{
				// The category must match exactly, and the search matches a title substring or
				// whatever Article.matches accepts.
				if ((categoryFilter.isEmpty() || categoryFilter.equals(article.getCategory())) &&
						(searchFilter.isEmpty() || article.getTitle().toLowerCase().contains(
								searchFilter) || article.matches(searchFilter)))
				{
					filteredList.add(article);
				}
			}

			FilterResults filterResults = new FilterResults();
			filterResults.values = filteredList;
			filterResults.count = filteredList.size();

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults)
		{
			if (AppLog.isLoggingEnabled())
				AppLog.debug("ArticlesAdapter", "publishResults()");

			ArrayList<Article> list = (ArrayList<Article>) filterResults.values;
			ArrayList<Article> items = new ArrayList<>();

			// Create category items
			if (searchFilter.isEmpty())
			{
				if (categoryFilter.isEmpty())
				{
					ArrayList<String> categories = new ArrayList<>();
					// Iterates over a copy because matching articles are removed from list inside
					// the loop. For categories A, B, A and "" this adds tiles A and B in
					// first-seen order and leaves only the uncategorised article.
					ArrayList<Article> articles = new ArrayList<>(list);
					for (Article article : articles)
					{
						String category = article.getCategory();
						if (!categories.contains(category) && !category.isEmpty())
						{
							categories.add(category);
							items.add(new Article(1, category));
						}
						if (!category.isEmpty())
							list.remove(article);
					}
				}
				else
				{
					// Inside a category a single back tile comes first.
					items.add(new Article(2, ""));
				}
			}

			// Notify recycler
			displayedItems.clear();
			// Tiles always come before the remaining articles.
			displayedItems.addAll(items);
			displayedItems.addAll(list);
			notifyDataSetChanged();
			if (callback != null)
			{
				if (AppLog.isLoggingEnabled())
					AppLog.debug("ArticlesAdapter", "publishResults() => callback onFilterCompleted()");
				// The count includes tiles, so an empty result only occurs when there are neither
				// tiles nor articles.
				callback.onFilterCompleted(displayedItems.size());
			}
		}
	}

	//endregion
}
