package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.OrderDetailsFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import u1.a_2;
import u1.i_2;
import u1.k_2;
import u1.n_2;
import u1.s_2;
import u1.t_2;

import v1.d_2;
import v1.h_2;

import app.account.Session;
import app.core.VolleyManager;

/**
 * These calls mirror the order-details calls for delivery notes. Their listeners are lambdas that
 * delegate to the private handlers below.
 */
public class OrderApi {

    /**
     * A null fragment only gets the response logged. A non-null fragment must be an
     * OrderDetailsFragment, or the cast throws.
     */
    private static void onOrderDetailsLoaded(Fragment fragment, String type, JSONObject volleyResponse) {
        t_2.b("Get order details", "Success: " + volleyResponse);
        if (fragment != null) {
            ((OrderDetailsFragment) fragment).onDataLoaded(type, volleyResponse);
        }
    }

    private static void onOrderDetailsError(Fragment fragment, s_2 error) {
        t_2.b("Get order details", "Error: " + error.getMessage());
        if (fragment != null) {
            ((OrderDetailsFragment) fragment).onRequestError(error);
        }
    }

    /**
     * "pdf" is sent with method code 1 and every other type with 0. A null type throws before the
     * request is built.
     */
    public static void getOrderDetails(String type, String url, String referer, Fragment fragment, Activity activity) {
        int requestType = type.equals("pdf") ? 1 : 0;
        h_2 request = new h_2(
                requestType,
                url,
                null,
                response -> onOrderDetailsLoaded(fragment, type, response),
                error -> onOrderDetailsError(fragment, error)) {
            // The map is rebuilt per call, so the current session's Authorization value is used.
            @Override
            public Map<String, String> n() throws a_2 {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * There is no null check, so fragment must be a non-null OrderDetailsFragment.
     */
    private static void onOfferStatusChanged(Fragment fragment, boolean isClose, int requestCode, JSONObject volleyResponse) {
        t_2.b("Change offer status", "Success: " + volleyResponse);
        ((OrderDetailsFragment) fragment).onConvertResponse(volleyResponse, isClose, requestCode);
    }

    private static void onOfferStatusError(Fragment fragment, s_2 error) {
        t_2.b("Change offer status", "Error: " + error.getMessage());
        ((OrderDetailsFragment) fragment).onRequestError(error);
    }

    /**
     * jsonBody is sent with method code 1. isClose and requestCode are captured only to be
     * returned to onConvertResponse; they never reach the server.
     */
    public static void changeOfferStatus(String url,
                                         String referer,
                                         JSONObject jsonBody,
                                         Fragment fragment,
                                         Activity activity,
                                         boolean isClose,
                                         int requestCode) {
        h_2 request = new h_2(
                1,
                url,
                jsonBody,
                response -> onOfferStatusChanged(fragment, isClose, requestCode, response),
                error -> onOfferStatusError(fragment, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A failed decode or parse is returned as an error result wrapping the
                    // exception.
                    return n_2.a(new k_2(e));
                }
            }

            @Override
            public Map<String, String> n() throws a_2 {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }

}
