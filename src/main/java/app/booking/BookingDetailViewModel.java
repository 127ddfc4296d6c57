/*
 * Loads one banking booking from the backend and can delete its assignments, publishing every
 * outcome through the DataViewModel post methods under Action.load. The two async methods each
 * start a new thread that runs a blocking BackendRequest. loadBooking posts either a parsed
 * Booking2 or an error. deleteAttachments resets the already loaded Booking2 to an unassigned
 * state and triggers a reload. Both deleteAttachments and openMultipleBooking call getData(), so a
 * booking must have been loaded first.
 */
package app.booking;

import android.content.Intent;
import android.os.Bundle;

import app.bookings.Booking2;
import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.util.JsonWrapper;

import com.renrarex.online.banking.bookingDetail.BookingDetailFragment;
import com.renrarex.online.old.banking.OldMultipleBookingActivity;

import org.json.JSONException;

public class BookingDetailViewModel extends DataViewModel<Booking2> {

    /**
     * Empty when readArguments received no arguments or no "type" entry.
     */
    protected String bookingType = "";

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);

        if(args != null) {
            // optionale Argumente
            this.bookingType = args.getString("type", "");
        }
    }

    // *****************************************************************************************************************
    // * Getter/Setter
    // *****************************************************************************************************************
    public String getBookingType() {
        return bookingType;
    }

    public void loadBookingAsync(String bookingId) {
        // Each call starts a fresh thread, so two quick calls run two requests at the same time,
        // and the results are posted from background threads.
        new Thread(() -> runLoadBooking(bookingId)).start();
    }

    public void deleteAttachmentsAsync(String bookingId) {
        new Thread(() -> runDeleteAttachments(bookingId)).start();
    }

    private void runLoadBooking(String bookingId) {
        loadBooking(bookingId);
    }

    private void runDeleteAttachments(String bookingId) {
        deleteAttachments(bookingId);
    }

    protected void loadBooking(String bookingId) {
        if(AppLog.isLoggingEnabled()) AppLog.debug("BookingDetailViewModel", String.format("loadAsync(%s)", bookingId));

        BackendRequest.Response response = new BackendRequest()
                .setUrl("/banking/booking/{{id}}")
                .setIdText(bookingId)
                .setReferer("/banking/booking/{{id}}")
                .get().execute();

        if(response.isNotFailed()) {
            try {
                // The response JSON passes through JsonWrapper.getData into the Booking2
                // constructor. A JSONException on that path is logged and posted as error code -8.
                this.postData(Action.load, new Booking2(JsonWrapper.getData(response.asJson())));
            } catch(JSONException error) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookingDetailViewModel", "loadAsync()", error);
                this.postError(Action.load, -8);
            }
        } else {
            // A failed request is reported through postStatus with the response's error, not
            // through postError.
            this.postStatus(Action.load, response.getError());
        }
    }

    protected void deleteAttachments(String bookingId) {
        if(AppLog.isLoggingEnabled()) AppLog.debug("BookingDetailViewModel", String.format("deleteAttachmentsAsync(%s)", bookingId));

        Result status = new BackendRequest()
                .setUrl("/banking/booking/{{id}}/assignments")
                .setIdText(bookingId)
                .delete().execute();

        if(status.isNotFailed()) {
            // Zuordnungen lokal zuruecksetzen
            this.getData().getAssignments().clear();
            this.getData().setAssignmentState("notAssigned");
            this.reload(Action.load);
        } else {
            // Delete failures are posted under Action.load as well, so observers of the load
            // action receive them.
            this.postStatus(Action.load, status.getError());
        }
    }

    public void openMultipleBooking(BookingDetailFragment fragment) {
        // Only bookings in the notAssigned or partiallyAssigned state open the multiple-booking
        // screen; for any other state the call does nothing. The whole Booking2 travels in the
        // intent as accountData, and the result returns to the fragment with request code 1.
        if(this.getData().getAssignmentState().equals("notAssigned") || this.getData().getAssignmentState().equals("partiallyAssigned")) {
            Intent intent = new Intent(fragment.getContext(), OldMultipleBookingActivity.class);
            intent.putExtra("fragmentType", "multipleBookingFragment");
            intent.putExtra("accountData", this.getData());
            fragment.startActivityForResult(intent, 1); // request code
        }
    }

}
