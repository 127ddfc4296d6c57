/*
 * Shows one customer's open tracked times with the customer's name, billing address and totals.
 * From this screen the user can delete or edit entries, or start an invoice from the checked ones.
 * loadCustomer sends two requests with this fragment as receiver, and onRequestSuccess sends
 * callback 2 to applyCustomerResponse, which fills the header. Callback 1 builds a new
 * TrackedTimeAdapter, whose list feeds the row views, setListViewHeight and updateTotals. A row is
 * deleted through a confirmation dialog whose request reports back to the adapter, and a
 * successful delete ends in deleteTrackedTime, which edits the shared list and refreshes the
 * totals. The outer swipeLayout field holds the one row currently swiped open, and a static field
 * exposes the live instance between onCreateView and onDestroy.
 */
package com.renrarex.online.old.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.old.InvoiceAddEditActivity;
import com.renrarex.online.old.TimeTrackAddEditActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TrackedTime;

import app.request.CustomerDetailsFetcher;
import app.request.TimeTrackRequest;

import app.core.AppUtils;

import app.account.PermissionHelper;

import app.network.BackendRequest;

import app.log.AppLog;

import fonts.Typefaces;

import ui.UiUtils;

import constants.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.VolleyError;

public class TimeTrackDetailFragment extends Fragment {

    private CircularProgressView progressBar;
    private TextView recordedTimeText, firmLabel, firmText, addressText, totalDurationLabel, totalDurationText, amountLabel, amountText, createInvoiceText;

    /**
     * Row currently swiped open. Each row's onStartOpen sets it, and the dialog buttons, the edit
     * action and the next row that starts opening close it. The adapter reaches this outer field
     * directly because it has no field of that name.
     */
    private SwipeLayout swipeLayout;
    private RelativeLayout detailsLayout;
    private CardView trackedDataCard;
    private ListView listView;

    /**
     * Null until the first tracked-time response arrives with data; each later such response
     * replaces it.
     */
    private TrackedTimeAdapter adapter;

    /**
     * Filled by applyCustomerResponse and handed to the invoice editor; stays null if the customer
     * response has not arrived or failed to parse.
     */
    private Customer customer;

    /**
     * Static handle to the fragment whose view was most recently created; onDestroy clears it, so
     * getInstance returns null once that fragment is gone.
     */
    private static TimeTrackDetailFragment currentInstance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_track_detail,container,false);
        currentInstance = TimeTrackDetailFragment.this;
        initViews(view);
        return view;
    }

    /**
     * Binds all header views, tints the invoice icon white, applies the fonts and wires the
     * create-invoice area.
     */
    private void initViews( View view ) {

        progressBar = view.findViewById( R.id.id_progress_bar );
        detailsLayout = view.findViewById( R.id.rltv_details_layout );
        recordedTimeText = view.findViewById( R.id.txt_recorded_time_details );
        firmLabel = view.findViewById( R.id.txt_firm_lbl );
        firmText = view.findViewById( R.id.txt_firm );
        addressText = view.findViewById( R.id.txt_address );
        totalDurationLabel = view.findViewById( R.id.txt_total_duration_lbl );
        totalDurationText = view.findViewById( R.id.txt_total_duration );
        amountLabel = view.findViewById( R.id.txt_amount_lbl );
        amountText = view.findViewById( R.id.txt_amount );
        LinearLayout createInvoiceLayout = view.findViewById( R.id.layout_create_invoice );
        ImageButton invoiceButton = view.findViewById( R.id.ic_btn_invoice );
        invoiceButton.setLayerType( View.LAYER_TYPE_SOFTWARE,null );
        invoiceButton.setImageResource( R.drawable.bill_edit );
        invoiceButton.setColorFilter( UiUtils.getColor( getActivity(), R.color.white ) );
        createInvoiceText = view.findViewById( R.id.text_create_invoice );
        trackedDataCard = view.findViewById( R.id.tracked_data_card_view );
        listView = view.findViewById( R.id.list_view );
        applyTypefaces();

        // One listener is shared by the layout, its text and its icon, so a tap anywhere in the
        // create-invoice area opens the invoice editor.
        View.OnClickListener clickListener = v -> openInvoiceEditor(v);
        createInvoiceLayout.setOnClickListener(clickListener);
        createInvoiceText.setOnClickListener(clickListener);
        invoiceButton.setOnClickListener(clickListener);
    }

    /**
     * A null id does nothing and leaves the progress bar as it was. Otherwise the bar is shown
     * once and two requests go out: customer details with callback 2 and the customer's open
     * tracked times with callback 1. Either result handler hides the bar, so it may disappear
     * before the second reply arrives.
     */
    public void loadCustomer(String customerId) {
        if(customerId!=null) {
            UiUtils.toggleProgress(true, progressBar, getActivity());
            String customerReferer = "https://app.timetracker.example/timetracking/billing/customer/" + customerId;
            String fullUrlCustomer = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customerId);
            CustomerDetailsFetcher.fetchCustomerDetails(fullUrlCustomer, customerReferer, this, getActivity(), 2);
            // The status filter is appended to the customer id, so it becomes the query string of
            // the joined URL.
            String url = BackendRequest.joinUrl(App.getResolvedUrl(), "trackedTime", "customer", customerId+"?status=open");
            TimeTrackRequest.saveTimeTrack(url,0, customerReferer,this, getActivity(), false, 1,null);
        }
    }

    /**
     * Sizes the list to the sum of its rows so it does not scroll inside its card. Each row view
     * is built through the adapter and measured, and the row heights plus one divider between each
     * pair become the fixed height. For three rows of 48 px and a 2 px divider the height is 144 +
     * 2 × 2 = 148. The cast means the list must hold a TrackedTimeAdapter.
     */
    public static void setListViewHeight(ListView listView) {
        TrackedTimeAdapter listAdapter = (TrackedTimeAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }



    /**
     * Backs the list with its own items field. getCount and getItem read that field, so setItems
     * swaps the visible data even though the superclass was built with the first list. Checkbox
     * state lives on the TrackedTime objects, and getCheckedItems later collects them for the
     * invoice.
     */
    public class TrackedTimeAdapter extends ArrayAdapter<TrackedTime> {

        private List<TrackedTime> items;
        TrackedTimeAdapter(List<TrackedTime> items) {
            super(getActivity(), R.layout.tracked_time_lvcell, items);
            this.items = items;
        }
        /**
         * Caches one row's views in the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            RelativeLayout itemLayout;
            CheckBox checkBox;
            TextView taskDescriptionText;
            TextView dateText;
            TextView netText;
            TextView durationText;

            SwipeLayout swipeLayout;
            LinearLayout trashLayout;
            ImageView trashImage;
            LinearLayout editLayout;
            ImageView editImage;
        }

        /**
         * Holder of the row most recently bound; getView reassigns it on every call before using
         * it.
         */
        ViewHolder holder;

        /**
         * Opens the add/edit screen with the tracked time in the extras under timeTrackDetails.
         */
        private void openEditor(TrackedTime trackedTime) {
            Intent intent = new Intent(getActivity(), TimeTrackAddEditActivity.class);
            intent.putExtra("timeTrackDetails",trackedTime);
            startActivity(intent);
        }

        /**
         * Confirmation dialog for one row. It is not cancelable, so only the two buttons end it,
         * and both close the open swipe row. Delete shows progress and sends the delete request
         * with the row position and id.
         */
        public void showDeleteDialog(String message, Spannable spannableMessage, final TrackedTime trackedTime,
                                     final int position) {

            AlertDialog.Builder builder = new AlertDialog.Builder(TimeTrackDetailFragment.this.requireActivity() ,R.style.AlertDialogStyle );
            builder.setTitle(AppUtils.createTitleSpan(message, getActivity()));
            builder.setMessage(spannableMessage).setCancelable(false)
                    .setPositiveButton(getString(R.string.delete), (dialog, id) -> {
                        dialog.cancel();
                        UiUtils.toggleProgress(true, progressBar, getActivity());

                        if(swipeLayout!=null) {
                            swipeLayout.close(true);
                        }
                        String url = BackendRequest.joinUrl(App.getResolvedUrl(), "trackedTime", String.valueOf(trackedTime.getId()));
                        String customerReferer = "https://app.timetracker.example/timetracking/billing/customer/" + trackedTime.getCustomer().getId();
                        // Inside the lambda, this is the adapter, so the request receives the
                        // adapter, which offers onDeleteSuccess and onDeleteFailed.
                        TimeTrackRequest.deleteTimeTrack(url,customerReferer,this,getActivity(), position, trackedTime.getId());
                    });
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel_dialog), (dialog, which) -> {
                        if(swipeLayout!=null) {
                            swipeLayout.close(true);
                        }
                        dialog.cancel();
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Buttons are styled after show() because getButton returns null until the dialog has
            // been created.
            AppUtils.styleDialogButtons(alertDialog,getActivity());

            Button deleteButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            deleteButton.setAllCaps(false);
            deleteButton.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
            deleteButton.setTypeface(Typefaces.typeface3);

            Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setAllCaps(false);
            cancelButton.setTypeface(Typefaces.typeface3);
            cancelButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        }


        /**
         * Parses a yyyy-MM-dd string to local midnight of that day and compares it with today's
         * midnight, built from the current time with the time fields zeroed. A match gives the
         * today text; any other day goes through UiUtils.formatDate. A null input returns an empty
         * string, and so does a parse failure, which is logged when logging is on.
         */
        private String getDateInRequiredFormat( String startDate ) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
                if ( startDate != null ) {
                    Date trackedDate = sdf.parse( startDate );
                    Calendar targetCalendar = Calendar.getInstance();
                    targetCalendar.setTime( new Date() );
                    targetCalendar.set( Calendar.HOUR_OF_DAY, 0 );
                    targetCalendar.set( Calendar.MINUTE, 0 );
                    targetCalendar.set( Calendar.SECOND, 0 );
                    targetCalendar.set( Calendar.MILLISECOND, 0 );
                    Calendar trackedCalendar = Calendar.getInstance();
                    trackedCalendar.setTime( trackedDate );
                    if ( trackedCalendar.getTime().equals( targetCalendar.getTime() ) )
                        return   getString(R.string.today);
                    else return UiUtils.formatDate( startDate );
                }
            } catch ( ParseException e ) {
                if ( AppLog.isLoggingEnabled() )
                    AppLog.errorWithThrowable( "TrackedDataAdapter", "getDateInRequiredFormat()", e );
            }
            return "";
        }

        /**
         * Binds one row. The holder is built once per inflated row, then each call refreshes the
         * text, the checkbox state and every listener, so nothing from a previous item survives
         * recycling.
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracked_time_lvcell, parent, false);

                holder.itemLayout = convertView.findViewById(R.id.statusDataPanel);
                holder.checkBox = convertView.findViewById(R.id.chk_row);
                holder.taskDescriptionText = convertView.findViewById(R.id.txt_description);
                holder.taskDescriptionText.setTypeface(Typefaces.typeface4);

                holder.dateText = convertView.findViewById(R.id.txt_date);
                holder.dateText.setTypeface(Typefaces.typeface4);

                holder.netText = convertView.findViewById(R.id.txt_net);
                holder.netText.setTypeface(Typefaces.typeface3);

                holder.durationText = convertView.findViewById(R.id.txt_duration);
                holder.durationText.setTypeface(Typefaces.typeface4);

                holder.swipeLayout = convertView.findViewById(R.id.swipeLayout);
                holder.trashLayout = convertView.findViewById(R.id.trash_layout);
                holder.editLayout = convertView.findViewById(R.id.edt_layout);

                holder.trashImage = convertView.findViewById(R.id.img_trash);
                // Both trash views carry the row view as their tag. onTrashClicked opens the
                // dialog only when the clicked view's tag is a View, so a tap on either target
                // qualifies.
                holder.trashImage.setTag(convertView);
                holder.trashLayout.setTag(convertView);

                holder.trashImage.setImageResource(R.drawable.delete);

                holder.editImage = convertView.findViewById(R.id.img_edit);
                holder.editImage.setImageResource(R.drawable.edit_black_big);

                // Rows reveal the bottom_wrapper actions by a drag from the right only; left
                // swipes are disabled.
                holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                holder.swipeLayout.addDrag(SwipeLayout.SwipeDirection.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
                holder.swipeLayout.setLeftSwipeEnabled(false);
                // Listeners are cleared when a row is first inflated and again on every bind, so a
                // recycled row keeps only the listener added by its latest bind.
                holder.swipeLayout.swipeListeners.clear();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TrackedTime item = getItem(position);
            String startDate = item.getStartDate();
            // The start date is passed through TrackedTime.dateUtcToBerlin with the item's time
            // type before it is formatted.
            startDate = TrackedTime.dateUtcToBerlin(item.getTimeType(), startDate);
            holder.dateText.setText(getDateInRequiredFormat(startDate));

            // A null or empty description shows " -" so the cell is never blank.
            holder.taskDescriptionText.setText(item.getTaskDescription() != null && !TextUtils.isEmpty(item.getTaskDescription()) ? item.getTaskDescription() : " -");

            holder.durationText.setText(AppUtils.formatMinutesAsClock(item.getDurationInMinutes()));
            holder.netText.setText(UiUtils.formatAmount(item.getPriceTotal()));

            // The old listener is detached first. Otherwise setChecked on a recycled row would
            // fire it and write this item's state into the previous item's position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.isChecked());

            holder.itemLayout.setOnClickListener(v -> onRowClicked(item,v));

            // The position captured here is the index into items that onItemCheckedChanged
            // updates.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(position, buttonView, isChecked));

            holder.swipeLayout.swipeListeners.clear();
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // only one row may stay swiped open at a time
                    if(swipeLayout !=null && layout != swipeLayout) {
                        swipeLayout.close();
                    }
                    // Stored in the outer field so the dialog and edit handlers can close this row
                    // later.
                    swipeLayout = layout;

                    if (layout != null) {
                        layout.setClickable(false);
                    }
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }
                @Override
                public void onOpen(SwipeLayout layout) {
                }
                @Override
                public void onStartClose(SwipeLayout layout) {
                }
                @Override
                public void onClose(SwipeLayout layout) {
                }
                @Override
                public void onHandRelease(SwipeLayout layout, float x, float y) {
                }
            });

            // The delete and edit listeners capture this item and position, and each is set on
            // both the layout and its icon so either target responds.
            View.OnClickListener trashListener = v -> onTrashClicked(item,position,v);
            holder.trashLayout.setOnClickListener(trashListener);
            holder.trashImage.setOnClickListener(trashListener);

            View.OnClickListener editListener = v -> onEditClicked(item,v);
            holder.editLayout.setOnClickListener(editListener);
            holder.editImage.setOnClickListener(editListener);

            return convertView;
        }

        /**
         * Opens the editor only when PermissionHelper allows managing TRACKED_TIMES; otherwise the
         * tap does nothing.
         */
        private void onRowClicked(TrackedTime item,View v) {
            if(PermissionHelper.canManage(requireActivity(),"TRACKED_TIMES"))
                openEditor(item);
        }

        /**
         * Requires delete permission for TRACKED_TIMES before the confirmation is built.
         */
        private void onTrashClicked(TrackedTime item,int position,View v) {
            if(PermissionHelper.canDelete(requireActivity(),"TRACKED_TIMES")) {

                if (v.getTag() != null && v.getTag() instanceof View) {
                    showDeleteConfirmation(item,position);
                }
            }
        }

        /**
         * Closes the open swipe row first, whatever the permission outcome, then opens the editor
         * if managing is allowed.
         */
        private void onEditClicked(TrackedTime item,View v) {
            if(swipeLayout!=null) {
                swipeLayout.close();
            }
            if(PermissionHelper.canManage(requireActivity(),"TRACKED_TIMES"))
                openEditor(item);
        }

        /**
         * Builds the dialog text by appending four highlighted lines to the question: customer
         * name, start date, duration and total amount. Each highlightText call receives the whole
         * line and the value part to highlight.
         */
        private void showDeleteConfirmation(final TrackedTime item, final int position) {

            SpannableString deleteMessage = new SpannableString(getString(R.string.are_you_want_to_delete_time));
            deleteMessage =  new SpannableString(TextUtils.concat(deleteMessage,
                    AppUtils.highlightText(getString(R.string.tracked_time_customer) + " " + item.getCustomer().getName(),item.getCustomer().getName(),getContext())));
            deleteMessage = new SpannableString(TextUtils.concat(deleteMessage,AppUtils.highlightText(getString(R.string.tracked_time_date) + " " + UiUtils.formatDate(item.getStartDate()),UiUtils.formatDate(item.getStartDate()),getContext())));
            deleteMessage = new SpannableString(TextUtils.concat(deleteMessage,AppUtils.highlightText(getString(R.string.duration) +" " + AppUtils.formatMinutesAsClock(item.getDurationInMinutes()),AppUtils.formatMinutesAsClock(item.getDurationInMinutes()),getContext())));
            deleteMessage = new SpannableString(TextUtils.concat(deleteMessage,AppUtils.highlightText(getString(R.string.total_amount) +" " + UiUtils.formatAmount(item.getPriceTotal()),UiUtils.formatAmount(item.getPriceTotal()),getContext())));

            showDeleteDialog(getString(R.string.delete_recorded_time),deleteMessage,item, position);
        }


        // method to get the checked Items
        private List<TrackedTime> getCheckedItems() {

            // Walks items in order, so the invoice receives checked entries in list order, or an
            // empty list when none are checked.
            List<TrackedTime> checkedItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                TrackedTime currentItem = items.get(i);
                if (currentItem.isChecked()) {
                    checkedItems.add(currentItem);
                }
            }
            return checkedItems;
        }

        // method to update the items when checkbox gets checked
        private void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
            items.get(position).setIsChecked(isChecked);
        }

        /**
         * Removal here goes by index because the position is passed on. The -1 id matters only
         * when the position itself is -1.
         */
        public void onDeleteSuccess(JSONObject response, int position, long id) {
            deleteTrackedTime(position,-1);
        }

        /**
         * Hides the progress bar while attached. Status 401 or 423 leads to session-expired
         * handling and any other status to an error message. An error without a network response
         * shows nothing.
         */
        public void onDeleteFailed(VolleyError error) {
            if(getActivity()!=null) {
                UiUtils.toggleProgress(false, progressBar,getActivity());
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423) {
                        UiUtils.handleSessionExpired(getActivity());
                    } else {
                        String errorMessage = UiUtils.getErrorMessage(error, getActivity(), 126, null);
                        UiUtils.showMessage(getActivity(),errorMessage, AppConstants.MESSAGE_ERROR);
                    }
                }
            }
        }

        /**
         * deleteTrackedTime edits the list returned by getItems in place and stores it back
         * through here.
         */
        private void setItems(List<TrackedTime> items) {
            this.items = items;
        }

        private List<TrackedTime> getItems() {
            return items;
        }
        public int getCount() {
            return items.size();
        }

        public TrackedTime getItem(int position) {
            return items.get(position);
        }

    }

    /**
     * Removes a deleted row and refreshes the screen, and does nothing once the fragment is
     * detached. The adapter must already exist, which onRequestSuccess ensures on the first
     * tracked-time response with data. Position -1 removes the first element equal to a
     * TrackedTime built from id; any other value removes that index.
     */
    public void deleteTrackedTime(int position,long id){
        if(getActivity() != null) {
            List<TrackedTime> items = adapter.getItems();
            if (position!=-1) {
                items.remove(position);
            }else {
                items.remove(new TrackedTime(id));
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            updateTotals(items);
            // Broadcasts the openTimeTrackIntent action so receivers registered for it can react
            // to the changed list.
            Intent intent =  new Intent("openTimeTrackIntent");
            getActivity().sendBroadcast(intent);
            // An empty list hides the whole card; otherwise the list height is recomputed for one
            // fewer row.
            if (items.isEmpty()) {
                trackedDataCard.setVisibility(View.GONE);
            }else{
                setListViewHeight(listView);
            }
            UiUtils.showMessage(getActivity(),getString(R.string.recorded_time_successfully_deleted), AppConstants.MESSAGE_SUCCESS);
            UiUtils.toggleProgress(false, progressBar, getActivity());
        }
    }

    /**
     * Needs view permission for INVOICES. Passes the checked tracked times, or an empty list if no
     * data has arrived yet, together with the customer and an isTimeTracking flag. The cast holds
     * because getCheckedItems builds an ArrayList.
     */
    private void openInvoiceEditor(View v) {
        if(PermissionHelper.canView(requireActivity(),"INVOICES")) {
            Intent intent = new Intent(getActivity(), InvoiceAddEditActivity.class);
            intent.putExtra("timeTrackDetails", adapter != null ? (ArrayList<TrackedTime>) adapter.getCheckedItems() : new ArrayList<TrackedTime>());
            intent.putExtra("customer_details", customer);
            intent.putExtra("isTimeTracking", true);
            startActivity(intent);
        }
    }

    /**
     * Shared failure handler for both load requests; it hides progress while attached, even if the
     * other request is still pending.
     */
    public void onRequestFailed(VolleyError error) {
        if(getActivity()!=null) {
            UiUtils.toggleProgress(false, progressBar,getActivity());
            // A null error falls through to the message branch. The message appears only if
            // UiUtils.canShowMessage allows it.
            if (error!=null &&error.networkResponse!=null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423)) {
                UiUtils.handleSessionExpired(getActivity());
            } else {
                if (UiUtils.canShowMessage(getActivity())) {
                    String errorMessage = UiUtils.getErrorMessage(error, getActivity(), 126, null);
                    UiUtils.showMessage(getActivity(),errorMessage, AppConstants.MESSAGE_ERROR);
                }
            }
        }
    }

    /**
     * Dispatches on the callback number set in loadCustomer: 1 carries tracked times and 2 carries
     * customer details. A tracked-time response without data keeps the previous adapter and
     * totals. The progress bar is hidden for either callback.
     */
    public void onRequestSuccess(JSONObject response,int callback) {
        if (getActivity() != null) {
            if (callback == 1) {
                JsonWrapperData<TrackedTime> trackedTimeJsonWrapperData = AppUtils.parseTrackedTime(response);
                if (trackedTimeJsonWrapperData != null && trackedTimeJsonWrapperData.getData() != null) {
                    // A new adapter is built over the parsed list, so checkbox state from any
                    // earlier load is dropped.
                    adapter = new TrackedTimeAdapter(trackedTimeJsonWrapperData.getData());
                    listView.setAdapter(adapter);
                    setListViewHeight(listView);
                    updateTotals(trackedTimeJsonWrapperData.getData());
                }
            } else if (callback == 2) {
                applyCustomerResponse(response);
            }
            UiUtils.toggleProgress(false, progressBar, getActivity());
        }
    }

    /**
     * Fills the name and address header. Any exception, such as a customer without a default
     * address, is caught and logged, and the details layout is shown anyway, possibly with empty
     * fields.
     */
    private void applyCustomerResponse(JSONObject response){
        // Apply the response
        try {
            JsonWrapperObject<Customer> customerDetails = AppUtils.parseCustomer( response );
            if ( customerDetails != null ) {
                customer = customerDetails.getData();
                String kind = customer.getKind();
                // Companies show the company name, plus the affix after a space when the affix is
                // non-null. Other kinds show first and last name, or only the last name when the
                // first name is null.
                if ( "company".equals( kind ) ) {
                    firmLabel.setText( getString( R.string.firm ) );
                    firmText.setText( customer.getCompanyNameAffix() == null ? customer.getCompanyName() : customer.getCompanyName() + " " + customer.getCompanyNameAffix() );
                }
                else {
                    firmLabel.setText( getString( R.string.name ) );
                    firmText.setText( ( customer.getFirstName() == null ? "" : customer.getFirstName() + " " ) + customer.getLastName() );
                }
                // Address parts are joined: street then a newline, zip then a space, then city,
                // with country on its own line. For street A, zip 1, city B and country C the text
                // is A\n1 B\nC; without a city it is A\n1 \nC.
                String address = "";
                if (customer.getCustomerDefaultAddress().getBillingAddress().getStreet() != null && !TextUtils.isEmpty( customer.getCustomerDefaultAddress().getBillingAddress().getStreet())) {
                    address = address + customer.getCustomerDefaultAddress().getBillingAddress().getStreet() + "\n";
                }
                if (customer.getCustomerDefaultAddress().getBillingAddress().getZipCode() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getZipCode())) {
                    address = address + customer.getCustomerDefaultAddress().getBillingAddress().getZipCode() + " ";
                }
                if (customer.getCustomerDefaultAddress().getBillingAddress().getCity() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getCity())) {
                    address = address + customer.getCustomerDefaultAddress().getBillingAddress().getCity() + "" + (customer.getCustomerDefaultAddress().getBillingAddress().getCountry() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getCountry()) ? "\n" : "");
                } else if (customer.getCustomerDefaultAddress().getBillingAddress().getZipCode() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getZipCode())) {
                    address = address + "" + (customer.getCustomerDefaultAddress().getBillingAddress().getCountry() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getCountry()) ? "\n" : "");
                }
                address = address + (customer.getCustomerDefaultAddress().getBillingAddress().getCountry() != null && !TextUtils.isEmpty(customer.getCustomerDefaultAddress().getBillingAddress().getCountry()) ? customer.getCustomerDefaultAddress().getBillingAddress().getCountry() : "");
                // The address view is hidden when no part is present, so no blank line takes
                // space.
                if(TextUtils.isEmpty(address)){
                    addressText.setVisibility(View.GONE);
                }else{
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText(address);
                }
            }
        } catch ( Exception e ) {
            if ( AppLog.isLoggingEnabled() )
                AppLog.errorWithThrowable( "TimeTrackDetailFragment", "parseResponse()", e );
        }
        detailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sums minutes and prices over the list. When the formatted total contains a colon, the two
     * parts around it are shown with the hour and minute unit strings, so 12:05 reads as 12
     * followed by unit_std, then 05 followed by min. A string without a colon shows "-". An empty
     * list sums to 0 minutes and a 0 amount.
     */
    private void updateTotals(List<TrackedTime> list){
        double totalAmount = 0;
        long totalDur = 0;
        for (TrackedTime time : list) {
            totalDur+=time.getDurationInMinutes();
            totalAmount+=time.getPriceTotal();
        }
        String formatMinutesAsClock = AppUtils.formatMinutesAsClock(totalDur);
        if(formatMinutesAsClock.contains(":")){
            String[] values = formatMinutesAsClock.split(":");
            totalDurationText.setText(values[0] + " " + getString(R.string.unit_std) + " "+values[1] + " "+getString(R.string.min));
        }else{
            totalDurationText.setText("-");
        }
        amountText.setText(UiUtils.formatAmount(totalAmount));
    }

    private void applyTypefaces() {
        recordedTimeText.setTypeface( Typefaces.typeface3);
        firmLabel.setTypeface( Typefaces.typeface3);
        firmText.setTypeface( Typefaces.typeface4);
        addressText.setTypeface( Typefaces.typeface4);
        totalDurationLabel.setTypeface( Typefaces.typeface3);
        totalDurationText.setTypeface( Typefaces.typeface4);
        amountLabel.setTypeface( Typefaces.typeface3);
        amountText.setTypeface( Typefaces.typeface4);
        createInvoiceText.setTypeface( Typefaces.typeface3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentInstance = null;
    }

    /**
     * Returns null before any fragment view has been created and after onDestroy.
     */
    public static TimeTrackDetailFragment getInstance() {
        return currentInstance;
    }
}
