/*
 * Renders the settings screen as a RecyclerView list in which each SettingsData item's numeric
 * type picks the row layout and holder. getItemViewType passes that type to onCreateViewHolder,
 * which inflates the matching layout. Each holder's bind then reads titles, summaries, resource
 * ids, enabled state and payload from the item, and uses them to fill its views and show or hide
 * them. Holders are reused for different items, so binds that toggle a listener or a visibility
 * set both states rather than only one.
 */
package settings4;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.Session;
import app.plans.SubscriptionModel;
import app.ui.decoration.DividerItemDecoration;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import subscription.PlanDetailsAdapter;
import ui.adapter.BaseListAdapter;

public class SettingsAdapter extends BaseListAdapter<SettingsData> {

	public SettingsAdapter( OnItemClickListener listener ) {
		super( listener );
		setHasStableIds( true );
	}

	@Override public ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		ItemViewHolder holder;
		View view;

		LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
		// Type codes are 0 for header, 2 for image, 3 for link, 4 for switch, 5 for link with icon
		// and image, and 6 for subscription; any other value, such as 1, gets the plain text row.
		// Types 3 and 5 inflate the same layout but bind it differently.
		switch ( viewType ) {
			case 0:
				view = inflater.inflate( R.layout.settings_item_header, parent, false );
				holder = new HeaderHolder( view );
				break;

			case 2:
				view = inflater.inflate( R.layout.settings_item_image, parent, false );
				holder = new ImageHolder( view );
				break;

			case 3:
				view = inflater.inflate( R.layout.settings_item_link, parent, false );
				holder = new LinkHolder( view );
				break;

			case 4:
				view = inflater.inflate( R.layout.settings_item_switch, parent, false );
				holder = new SwitchHolder( view );
				break;

			case 5:
				view = inflater.inflate( R.layout.settings_item_link, parent, false );
				holder = new IconLinkHolder( view );
				break;

			case 6:
				view = inflater.inflate( R.layout.settings_item_subscription, parent, false );
				holder = new SubscriptionHolder( view );
				break;

			default:
				view = inflater.inflate( R.layout.settings_item_text, parent, false );
				holder = new TextHolder( view );
				break;
		}
		return holder;
	}

	/**
	 * The id is simply the row position, so an item's id changes whenever rows are inserted or
	 * removed above it.
	 */
	@Override public long getItemId( int position ) {
		return position;

	}

	@Override public int getItemViewType( int position ) {
		// The item's type drives onCreateViewHolder. For example, createSwitch builds items of
		// type 5, so they get an IconLinkHolder.
		return items.get( position ).getType();
	}

	public class HeaderHolder extends ItemViewHolder {

		private final TextView text;

		public HeaderHolder( View view ) {
			super( view );
			// The root of the header layout must itself be a TextView; otherwise this cast throws
			// ClassCastException.
			text = ( TextView )view;
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );
			text.setText( item.getTitle( getContext() ) );
		}
	}

	public class TextHolder extends ClickableViewHolder {

		private final TextView titleView;
		private final TextView summaryView;

		public TextHolder( View view ) {
			super( view );
			titleView = view.findViewById( R.id.tv_title );
			summaryView =  view.findViewById( R.id.tv_summary );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			String summary =item.getSummary( getContext() );

			titleView.setText( item.getTitle( getContext() ) );
			summaryView.setText( summary );

			// The summary is never null here because resolveText falls back to an empty string. An
			// empty summary collapses its view, so the title stands alone.
			GuiUtils.setVisible( summaryView, !summary.isEmpty() );
		}
	}

	public class ImageHolder extends ClickableViewHolder {

		private final ImageView imageView;
		private final TextView titleView;
		private final TextView summaryView;

		public ImageHolder( View view ) {
			super( view );
			imageView = view.findViewById( R.id.iv_image );
			titleView = view.findViewById( R.id.tv_title );
			summaryView = view.findViewById( R.id.tv_summary );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			String title = item.getTitle( getContext() );
			String summary = item.getSummary( getContext() );

			imageView.setImageResource( item.getImageRes() );
			// Only enabled items make the image clickable. Passing null also removes a listener
			// left over from an earlier item bound to this recycled holder.
			imageView.setOnClickListener( item.isEnabled() ? this : null );

			titleView.setText( title );
			summaryView.setText( summary );

			// Either text line hides when it resolves to empty, for example a createText item with
			// a null summary and no summary resource.
			GuiUtils.setVisible( titleView, !title.isEmpty() );
			GuiUtils.setVisible( summaryView, !summary.isEmpty() );
		}
	}

	public class LinkHolder extends ClickableViewHolder {

		private final ImageView iconView;
		private final ImageView imageView;
		private final TextView titleView;
		private final TextView summaryView;

		public LinkHolder( View view ) {
			super( view );
			titleView = view.findViewById( R.id.tv_title );
			summaryView = view.findViewById( R.id.tv_summary );
			iconView = view.findViewById( R.id.iv_icon );
			imageView = view.findViewById( R.id.iv_image );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			// Enabled rows use the primary text color and disabled rows use the dimmer quarterly
			// color. The same choice tints the trailing image, and it also tints the leading icon
			// when the row is disabled.
			@ColorRes int colorRes = item.isEnabled() ? R.color.text_primary_white : R.color.text_quarterly;
			String summary = item.getSummary( getContext() );

			itemView.setEnabled( item.isEnabled() );
			// Disabled rows lose the row click listener, and setEnabled(false) shows them in their
			// disabled state.
			itemView.setOnClickListener( item.isEnabled() ? this : null );

			titleView.setText( item.getTitle( getContext() ) );
			titleView.setTextColor( resolveColor( colorRes ) );

			summaryView.setText( summary );

			// The icon is loaded only when there is one. With iconRes 0 the view is hidden below,
			// so an image left from a previous item never shows.
			if ( item.getIconRes() != 0 ) {
				iconView.setImageResource( item.getIconRes() );
				iconView.setImageTintList( resolveColorStateList( item.isEnabled() ? R.color.primary : colorRes) );
			}
			// Navigable items show a forward arrow and all others a closed lock; for
			// createImageChecked items this follows their editable flag.
			imageView.setImageResource( item.isNavigable() ? R.drawable.ic_next : R.drawable.ic_lock_closed );
			imageView.setImageTintList( resolveColorStateList( colorRes) );

			GuiUtils.setVisible( summaryView, !summary.isEmpty() );
			GuiUtils.setVisible( iconView, item.getIconRes() != 0 );
			// The trailing image shows only for items with a non-empty deep link, and createImage
			// and createImageChecked are the only factories that can set one.
			GuiUtils.setVisible( imageView, !item.getDeepLink().isEmpty() );
		}
	}

	public class SwitchHolder extends ClickableViewHolder {

		private final TextView summaryView;
		private final SwitchMaterial switchView;

		public SwitchHolder( View view ) {
			super( view );
			switchView = view.findViewById( R.id.sw_switch );
			summaryView = view.findViewById( R.id.tv_summary );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			String summary = item.getSummary( getContext() );

			switchView.setText( item.getTitle( getContext() ) );
			switchView.setEnabled( item.isEnabled() );
			switchView.setChecked( item.isChecked() );
			// The switch itself carries the click listener, not the row. Because checked is final
			// in SettingsData, every rebind restores the checked value the item was built with.
			switchView.setOnClickListener( item.isEnabled() ? this : null );

			summaryView.setText( summary );

			GuiUtils.setVisible( summaryView, !summary.isEmpty() );
		}
	}

	public class IconLinkHolder extends ClickableViewHolder {

		private final TextView summaryView;
		private final ImageView iconView;
		private final ImageView imageView;
		private final TextView titleView;

		public IconLinkHolder( View view ) {
			super( view );
			titleView = view.findViewById( R.id.tv_title );
			summaryView = view.findViewById( R.id.tv_summary );
			iconView = view.findViewById( R.id.iv_icon );
			imageView = view.findViewById( R.id.iv_image );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			// An enabled item uses its level, read as a color resource, unless the level is 0, in
			// which case it uses primary white text; disabled items always use the quarterly
			// color. Example: createSwitch with level 0 and enabled true gives text_primary_white.
			@ColorRes int colorRes = (item.isEnabled()) ? ((item.getLevel() != 0) ? item.getLevel() : R.color.text_primary_white) : R.color.text_quarterly;

			String summary = item.getSummary( getContext() );

			itemView.setEnabled( item.isEnabled() );
			itemView.setOnClickListener( item.isEnabled() ? this : null );

			// createSwitch and createHeader pass their icon argument as imageRes, so it lands in
			// this trailing image view and is tinted with the row color.
			if ( item.getImageRes() != 0 ) {
				imageView.setImageResource( item.getImageRes() );
				imageView.setImageTintList( resolveColorStateList( colorRes) );
			}
			titleView.setText( item.getTitle( getContext() ) );
			titleView.setTextColor( resolveColor( colorRes ) );

			summaryView.setText( item.getSummary( getContext() ) );

			if ( item.getIconRes() != 0 ) {
				iconView.setImageResource( item.getIconRes() );
				// The leading icon uses the primary color when the item is enabled, and otherwise
				// the same disabled color as the text.
				iconView.setImageTintList( resolveColorStateList( item.isEnabled() ? R.color.primary : colorRes) );
			}

			GuiUtils.setVisible( iconView, item.getIconRes() != 0 );
			GuiUtils.setVisible( imageView, item.getImageRes() != 0 );
			GuiUtils.setVisible( summaryView, !summary.isEmpty() );
		}
	}

	public class SubscriptionHolder extends ItemViewHolder {

		private final Group planGroup;
		private final Group trialGroup;
		private final TextView titleView;
		private final TextView trialEndView;
		private final TextView trialSubscribeView;
		private final RecyclerView detailsView;
		private final TextView upgradeView;

		public SubscriptionHolder( View view ) {
			super( view );
			planGroup = view.findViewById( R.id.group_plan );
			trialGroup = view.findViewById( R.id.group_trial );
			titleView = view.findViewById( R.id.tv_title );
			trialEndView = view.findViewById( R.id.tv_trial_end );
			trialSubscribeView = view.findViewById( R.id.tv_trial_subscribe );
			detailsView = view.findViewById( R.id.rv_details );
			upgradeView = view.findViewById( R.id.tv_upgrade );
			// The button carries the tag "subscription", which can be read from the clicked view
			// passed to the click callback.
			upgradeView.setOnClickListener( this );
			upgradeView.setTag( "subscription" );
		}

		@Override public void bind( int position, SettingsData item ) {
			super.bind( position, item );

			Session session = Session.getInstance();
			// Only createSubscription puts a SubscriptionModel into the payload; a type 6 item
			// with any other payload fails this cast.
			SubscriptionModel subscription = ( SubscriptionModel )item.getPayload();
			boolean trial = subscription.isTrial();
			if ( trial ) {
				titleView.setText( R.string.subscription_plan_trial );
				// The formatted end date is inserted into a string resource that is parsed as
				// HTML, so markup in that resource is rendered rather than shown literally.
				trialEndView.setText( Html.fromHtml( getContext().getString( R.string.subscription_plan_trial_time_exceed, DateTimeUtils.formatDate( subscription.getEnd() ) ) ) );
				trialSubscribeView.setText( getContext().getString( R.string.subscription_subscribe_teaser, getContext().getString( R.string.app_name ) ) );
				upgradeView.setText( R.string.subscription_upgrade_now );
			}
			else {
				titleView.setText( R.string.subscription_your_plan );
				// A new PlanDetailsAdapter is built on every bind, so the details list always
				// reflects the payload of the item currently bound.
				detailsView.setAdapter( new PlanDetailsAdapter( getContext(), subscription ) );
				detailsView.setLayoutManager( new LinearLayoutManager( getContext() ) );
				// add the divider only once, the holder may be bound again
				if ( detailsView.getItemDecorationCount() == 0 ) {
					detailsView.addItemDecoration( new DividerItemDecoration( getContext(), R.drawable.divider ) );
				}
				upgradeView.setText( R.string.subscription_change_plan );
			}
			// Exactly one of the trial and plan groups is visible, depending on whether the
			// subscription is a trial.
			trialGroup.setVisibility( subscription.isTrial() ? View.VISIBLE : View.GONE );
			planGroup.setVisibility( subscription.isTrial() ? View.GONE : View.VISIBLE );
			// The upgrade or change-plan link shows only when the session may manage
			// subscriptions, belongs to the owner and is not a demo; otherwise it is removed from
			// the layout.
			upgradeView.setVisibility( session.canManage( "SUBSCRIPTIONS/SUBSCRIPTION" ) && session.getSession().isOwner() && !session.getSession().isDemo() ? View.VISIBLE : View.GONE );
		}
	}
}
