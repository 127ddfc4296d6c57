/*
 * Loads, buys and settles subscriptions and an in-app module by combining a single shared billing
 * client connection with backend requests. load() waits for the client, fills SKU details and
 * backend subscription types on the first call, and reloads store purchases, resending them to the
 * backend the first time. It then returns the backend's subscription detail. Store purchases
 * arrive in onPurchasesUpdated and are handled on a new thread: they are sent to the backend, then
 * acknowledged or consumed, and follow-up reloads are chosen by PurchaseResult flags. Progress and
 * outcomes reach the UI through messageLiveData. Most steps block the calling thread on sleeps,
 * network calls and ThreadLock waits.
 */
package app.store.products;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.PendoHelper;
import app.catalog.SubscriptionTypes;
import app.contract2.ApiError;
import app.contract2.Progress;
import app.contract2.Result;
import app.development.DevelopmentSettings;
import app.log.AppLog;
import app.network.BackendRequest;
import app.plans.PlanSku;
import app.plans.SubscriptionModel;
import app.plans.SubscriptionType;
import app.provider2.ProviderRegistry;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;
import app.util.ThreadLock;

import com.BuhlData.MeinBuero2.R;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.renrarex.online.core.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both listeners of its own billing client. Purchase results come back through
 * onPurchasesUpdated, and the connection state comes back through onBillingSetupFinished and
 * onBillingServiceDisconnected.
 */
public class SubscriptionRepository
    implements com.android.billingclient.api.PurchasesUpdatedListener, com.android.billingclient.api.BillingClientStateListener
{
    /**
     * Taken only while the instance is created in getInstance. clearInstance resets the field
     * without it.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Null until the first getInstance call, and null again after clearInstance.
     */
    private static SubscriptionRepository instance = null;

    private final com.android.billingclient.api.BillingClient billingClient;
    /**
     * Carries a Progress value, a success string (the SKU of a settled purchase, or empty) or an
     * error result to observers. It is always written with postValue, because the writers run on
     * background threads.
     */
    private final MutableLiveData<Result<String>> messageLiveData;
    /**
     * Store purchases of both types as last queried, plus TSE module purchases added by
     * processPurchases. findPurchase searches this list to find the purchase that an upgrade
     * replaces.
     */
    private final ArrayList<Purchase> purchases;
    /**
     * SKU details for the subscription names from ProviderRegistry. They are searched by
     * purchase() and handed to every SubscriptionTypes built here.
     */
    private final ArrayList<SkuDetails> skuDetails;

    /**
     * Stays null until loadSubscriptionTypes runs. load() uses null as its sign to load SKU
     * details and types. After any call of loadSubscriptionTypes it holds an object, which may be
     * empty.
     */
    private SubscriptionTypes subscriptionTypes;
    /**
     * The last subscription parsed from the backend. parseSubscription compares each new model
     * against it to detect a change.
     */
    private SubscriptionModel subscription;
    /**
     * Holds the billing setup code, or -1 after a disconnect. It stays 0 until setup reports. It
     * is reported when purchase, acknowledge or consume find the client not ready.
     */
    private int billingResponseCode;
    /**
     * While true, purchased items found by a purchases query are sent to the backend again. A
     * successful query clears it.
     */
    private boolean pendingResend;
    /**
     * True when the last "subs" purchases query returned any purchase. It is set whatever that
     * query's response code was.
     */
    private boolean hasSubscriptionPurchases;

    /**
     * The connection starts right away, but readiness is reported later through
     * onBillingSetupFinished. This is why load() first calls waitForBillingClient.
     */
    private SubscriptionRepository()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "constructor()"); }
        this.billingClient = com.android.billingclient
            .api
            .BillingClient
            .newBuilder(App.getAppContext())
            .setListener(this)
            .enablePendingPurchases()
            .build();

        this.billingClient.startConnection(this);

        this.messageLiveData = new MutableLiveData<>();
        this.purchases = new ArrayList<>();
        this.skuDetails = new ArrayList<>();
        // Starts true, so the first successful purchases query resends what the store already
        // holds.
        this.pendingResend = true;
    }

    /**
     * The next getInstance call builds a new repository with a new client connection and empty
     * lists. Callers holding the old object keep using it.
     */
    public static void clearInstance()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "clearInstance()"); }
        instance = null;
    }

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each constructing a repository.
     */
    public static SubscriptionRepository getInstance()
    {
        if (instance == null)
        {
            synchronized (INSTANCE_LOCK)
            {
                if (instance == null)
                {
                    instance = new SubscriptionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Polls billingClient.isReady() at most 50 times with 50 ms sleeps, so it gives up after about 2.5 s
     * and then carries on anyway. An interrupt is logged and ignored; the counter still goes down,
     * so the loop still ends.
     */
    private void waitForBillingClient()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "waitForBillingClient()"); }

        int counter = 50;
        while (!this.billingClient.isReady() && counter > 0)
        {
            if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("waitForBillingClient() => wait [isReady: %b, counter: %s]", this.billingClient.isReady(), counter)); }
            counter--;

            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "waitForBillingClient() => interrupted"); }
            }
        }

        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("waitForBillingClient() => continue [isReady: %b, counter: %s]", this.billingClient.isReady(), counter)); }
    }

    /**
     * Queries "subs" SKU details for every name in ProviderRegistry. It then waits on a ThreadLock
     * that the callback releases, so skuDetails is filled before load() builds the subscription
     * types from it. If the client is not ready, the old list stays.
     */
    private void loadSkuDetails()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "skuDetailsLoad()"); }

        if(this.billingClient.isReady())
        {
            ThreadLock lock = new ThreadLock("skuDetailsLoad", 5000L);

            SkuDetailsParams params = SkuDetailsParams
                .newBuilder()
                .setType("subs")
                .setSkusList(new ProviderRegistry().getNames())
                .build();

            this.billingClient.querySkuDetailsAsync(params, (billingResult, list) -> handleSkuDetailsResult(lock, billingResult, list));

            lock.waitForUnlock();
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.warn("SubscriptionRepository", "skuDetailsLoad() => billing client not ready!"); }
        }
    }

    /**
     * Replaces the list only on response 0 with a non-null list. Otherwise the previous details
     * stay. Every branch ends at lock.unlock(), so the waiting loadSkuDetails call resumes in each
     * case.
     */
    private void handleSkuDetailsResult(ThreadLock lock, BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "skuDetailsLoad.querySkuDetailsAsync()"); }

        if(billingResult.getResponseCode() == 0)
        {
            if(skuDetailsList != null)
            {
                synchronized(skuDetails)
                {
                    skuDetails.clear();
                    skuDetails.addAll(skuDetailsList);
                }
            }
            else
            {
                if(AppLog.isLoggingEnabled()) { AppLog.warn("SubscriptionRepository", "skuDetailsLoad() error => skuDetails are NULL"); }
            }
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.warn("SubscriptionRepository", "skuDetailsLoad() error => " + billingResult.getResponseCode()); }
        }

        lock.unlock();
    }

    /**
     * Clears the list, then queries "subs" and then "inapp", waiting on each query before starting
     * the next. Clearing first means the list holds only this pass's results, and a failed query
     * leaves its type out of the list.
     */
    private void loadPurchasesAndResend()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "skuPurchasesLoadAndResend()"); }

        if(this.billingClient.isReady())
        {
            synchronized(purchases)
            {
                purchases.clear();
            }

            String[] skuTypes = { "subs", "inapp" };

            for (String skuType : skuTypes)
            {
                // Each query gets its own lock, because each callback unlocks only the lock it was
                // given.
                ThreadLock lock = new ThreadLock("skuPurchasesLoadAndResend", 5000L);
                this.billingClient.queryPurchasesAsync(skuType, (billingResult, purchaseList) -> handlePurchasesResult(skuType, lock, billingResult, purchaseList));
                lock.waitForUnlock();
            }
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.warn("SubscriptionRepository", "skuPurchasesLoadAndResend() => billing client not ready!"); }
        }
    }

    /**
     * Runs as the purchases query callback. It records purchases and, while pendingResend is set,
     * sends each purchased item to the backend.
     */
    private void handlePurchasesResult(String skuType, ThreadLock lock, BillingResult billingResult, List<Purchase> purchaseList)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("skuPurchasesLoadAndResend.queryPurchasesAsync(%s)", skuType)); }

        if(skuType.equals("subs"))
        {
            hasSubscriptionPurchases = purchaseList.size() > 0;
        }

        if(billingResult.getResponseCode() == 0)
        {
            synchronized(purchases)
            {
                for (Purchase purchase : purchaseList)
                {
                    if(AppLog.isLoggingEnabled())
                    {
                        AppLog.debug(
                            "SubscriptionRepository",
                            String.format("skuPurchasesLoadAndResend.queryPurchasesAsync(%s) sku => purchased: %s ",
                                skuType,
                                purchase
                            ));
                    }

                    purchases.add(purchase);

                    // For a "subs" purchase the resend is skipped when development mode is on and
                    // resending subscriptions is off. "inapp" purchases are always resent while
                    // pendingResend holds.
                    if(pendingResend)
                    {
                        if(skuType.equals("subs")
                            && DevelopmentSettings.getInstance().isDevelopmentEnabled()
                            && !DevelopmentSettings.getInstance().isResendSubscription()
                        )
                        {
                            if(AppLog.isLoggingEnabled())
                            {
                                AppLog.debug("SubscriptionRepository",
                                    "skuPurchasesLoadAndResend.queryPurchasesAsync(%s) => skip resending subscription purchases!");
                            }
                        }
                        else
                        {
                            // The returned PurchaseResult and its flags are not used here. Any
                            // acknowledge or consume happens inside this call as a side effect.
                            resendPurchaseToBackend(skuType, purchase);
                        }
                    }
                }
            }

            // Cleared after any successful query, even one with an empty list. Later reloads,
            // including those triggered from processPurchases, only record purchases without
            // resending them.
            pendingResend = false;
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.warn("SubscriptionRepository", "skuPurchasesLoadAndResend() => error: " + billingResult.getResponseCode()); }
        }

        lock.unlock();
    }

    /**
     * Order matters. The client must be ready before any query, and SKU details must be loaded
     * before the types that take them. Purchases are reloaded, and possibly resent, before the
     * subscription detail is fetched, so that the detail can reflect them. Only the subscription
     * result is returned. Problems in the earlier steps show up only in logs.
     */
    public Result<SubscriptionModel> load()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "loadAsync()"); }

        waitForBillingClient();

        if(this.subscriptionTypes == null)
        {
            loadSkuDetails();
            loadSubscriptionTypes();
        }

        loadPurchasesAndResend();

        return loadSubscription();
    }

    /**
     * Sends one purchase to "tenant/purchase", then settles it with the store. For "inapp" with
     * purchase.isAcknowledged() true it consumes the purchase. When purchase.isAcknowledged() is false it acknowledges the
     * purchase. A subscription with purchase.isAcknowledged() true is left as is, and the result stays a
     * success with no flags.
     */
    private PurchaseResult resendPurchaseToBackend(String skuType, Purchase purchase)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("resendPurchaseToBackend(%s, %s)", skuType, purchase)); }
        boolean isInapp = "inapp".equals(skuType);

        PurchaseResult result = new PurchaseResult();
        // only purchases in the purchased state
        if(purchase.getPurchaseState() == 1)
        {
            try
            {
                JSONObject jsonData = buildPurchaseJson(skuType, purchase);

                BackendRequest.Response response = new BackendRequest()
                    .setUrl("tenant/purchase")
                    .put()
                    .setJsonBody(jsonData)
                    .execute();

                // When the backend request fails, the purchase is neither acknowledged nor
                // consumed, and the backend's error is returned.
                if(response.isNotFailed())
                {
                    if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("resendPurchaseToBackend() send => code=%s, response=%s", response.getStatusCode(), response.asText())); }

                    if(isInapp && purchase.isAcknowledged())
                    {
                        result = consumePurchase(purchase);
                        if(result.isSuccess())
                        {
                            result.addFlag(PurchaseResult.UPDATE_SUBSCRIPTION);
                        }
                    }
                    else if (!purchase.isAcknowledged())
                    {
                        result = acknowledgePurchase(purchase);
                        if(result.isSuccess())
                        {
                            result.addFlag(PurchaseResult.LOAD_PURCHASES_AND_RESEND);
                        }
                    }
                }
                else
                {
                    if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "resendPurchaseToBackend() error => " + response.getError().getCode(), null); }
                    result.setError(response.getError());
                }
            }
            catch (Exception e)
            {
                if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "resendPurchaseToBackend()", e); }
                // Any exception here, from building the JSON or from the request, becomes error
                // code -8.
                result.setErrorCode(-8);
            }
        }

        return result;
    }

    /**
     * Starts the store purchase screen for a SKU from the loaded details. Its outcome comes later
     * through onPurchasesUpdated. Failures before launch are posted to messageLiveData: a SKU not
     * in skuDetails posts 6, and a client that is not ready posts billingResponseCode, for example
     * -1 after a disconnect.
     */
    public void purchase(Activity activity, String skuId)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("purchase( %s )", skuId)); }

        SkuDetails skuPurchase = null;

        for (SkuDetails skuDetail : skuDetails)
        {
            if(skuDetail.getSku().equals(skuId))
            {
                skuPurchase = skuDetail;
                break;
            }
        }

        if(skuPurchase == null)
        {
            messageLiveData.postValue(new Result<>(6, ""));
            return;
        }

        if(!this.billingClient.isReady())
        {
            messageLiveData.postValue(new Result<>(this.billingResponseCode, ""));
            return;
        }

        try
        {
            BillingFlowParams.Builder purchaseBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuPurchase);

            // Needs a loaded subscription. If load() has not set it yet, this call throws, and the
            // catch below posts -104.
            Purchase currentSubSku = findPurchase(subscription.getSkuId());

            if(currentSubSku != null)
            {
                if(!subscription.getSkuId().equals(skuId))
                {
                    // is SKU-Upgrade
                    if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "purchase() - is upgrade from " + currentSubSku.getSkus().get(0)); }

                    // Passes the old purchase's token, the value sent as purchaseToken elsewhere, so
                    // the new SKU replaces the current one. Buying the same SKU again adds no such
                    // parameter.
                    purchaseBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(currentSubSku.getPurchaseToken())
                        .build()
                    );
                }
                else
                {
                    if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "purchase() - buy same sku again"); }
                }
            }

            // The returned BillingResult is not checked here. The purchase outcome reaches this
            // class only through onPurchasesUpdated.
            this.billingClient.launchBillingFlow(activity, purchaseBuilder.build());
        }
        catch(Exception ex)
        {
            if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "purchase()", ex); }
            messageLiveData.postValue(new Result<>(-104, ""));
        }
    }

    // backend payload: subscription or product id, purchase token and store type
    public JSONObject buildPurchaseJson(String skuType, Purchase purchase) throws JSONException
    {
        // "subs" selects the subscriptionId key, and any other type, such as "inapp", selects
        // productId. Only the first SKU of the purchase is sent.
        return new JSONObject()
            .put("subs".equals(skuType) ? "subscriptionId" : "productId", purchase.getSkus().get(0))
            .put("purchaseToken", purchase.getPurchaseToken())
            .put("storeType", "android");
    }

    /**
     * Builds the body for PUT /subscription. Period, price and plan come from the backend type for
     * the SKU first, and otherwise from ProviderRegistry's plan. subscriptionTypes must not be
     * null here. When neither source knows the SKU, the result is an empty JSONObject, which
     * processPurchases still sends.
     */
    public JSONObject buildSubscriptionJson(Purchase purchase) throws JSONException
    {
        String sku = purchase.getSkus().get(0);
        SubscriptionType subscriptionType = subscriptionTypes.findType(sku);
        PlanSku planSku = new ProviderRegistry().findByName(sku);
        String period = null;
        double price = 0.0d;
        String plan = null;
        JSONObject jsonObject = new JSONObject();

        if(subscriptionType != null)
        {
            period = subscriptionType.getPeriod();
            price = subscriptionType.getPrice();
            plan = subscriptionType.getName();
        }
        else if(planSku != null)
        {
            period = planSku.getVariant();
            price = planSku.getPrice();
            plan = planSku.getPlan();
        }

        if(period != null)
        {
            JSONObject store = new JSONObject();
            store.put("orderId", purchase.getOrderId());
            store.put("purchaseToken", purchase.getPurchaseToken());
            store.put("subscriptionId", sku);

            JSONObject priceData = new JSONObject();
            // The duration is fixed at 1, so pricePerDuration is the price of one period.
            priceData.put("duration", 1);
            priceData.put("period", period);
            priceData.put("pricePerDuration", price);

            jsonObject.put("paymentType", "android");
            jsonObject.put("subscriptionType", plan);
            jsonObject.put("store", store);
            jsonObject.put("price", priceData);

            if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "purchaseSubscription() =>" + jsonObject); }
        }

        return jsonObject;
    }

    /**
     * Fetches the subscription detail from the backend. A reply that cannot be read as JSON gives
     * -8, and a failed request keeps the backend's error. A model that fails to parse gives -2
     * through parseSubscription.
     */
    public Result<SubscriptionModel> loadSubscription()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "subscriptionLoad()"); }

        Result<SubscriptionModel> result = new Result<>();

        BackendRequest.Response response = new BackendRequest()
            .setUrl("/subscription/detail")
            .get()
            .execute();

        if (response.isNotFailed())
        {
            try
            {
                result.copyFrom(parseSubscription(response.asJson()));
            }
            catch (JSONException ex)
            {
                if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "subscriptionTypesLoad()", ex); }
                result.withErrorMessage(-8, "");
            }
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.wtf("SubscriptionRepository", String.format("subscriptionLoad() => %s", response.getError())); }
            result.withError(response.getError());
        }

        return result;
    }

    /**
     * Builds the model and stores it as the current subscription only when that works. On an
     * exception it returns -2 and keeps the previous subscription.
     */
    private Result<SubscriptionModel> parseSubscription(JSONObject json)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "subscriptionLoadFromJson()"); }

        Result<SubscriptionModel> result = new Result<>();
        SubscriptionModel subscription;

        try
        {
            subscription = new SubscriptionModel(json);

            // The first load never reports, because no earlier subscription exists to compare
            // against. Later loads report when the plan or the end value differs from the stored
            // one.
            if(this.subscription != null
                && (!subscription.isPlan(this.subscription.getPlan())
                    || subscription.getEnd() != this.subscription.getEnd()
                )
            )
            {
                // change detected, push to Pendo
                if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "subscriptionLoadFromJson() => save changes to Pendo"); }
                PendoHelper.getInstance().setSubscriptionData(subscription.getPlan(), DateTimeUtils.toIso(subscription.getEnd()));
            }

            result.withData(subscription);
            this.subscription = subscription;
        }
        catch (Exception e)
        {
            if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "subscriptionLoad()", e); }
            result.withErrorCode(-2);
        }

        return result;
    }

    /**
     * No types: what a failed or unreadable types reply leaves. An empty list has no entry that
     * could fail to parse.
     */
    private SubscriptionTypes emptySubscriptionTypes()
    {
        try
        {
            return new SubscriptionTypes(this.skuDetails, new JSONArray(), new JSONObject());
        }
        catch (JSONException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Fetches the mobile subscription types and combines them with the current skuDetails. On a
     * JSON error or a failed request the result carries both empty types and an error, so
     * subscriptionTypes never ends up null after this call. buildSubscriptionJson and
     * getUnavailableReason call methods on it.
     */
    public Result<SubscriptionTypes> loadSubscriptionTypes()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "subscriptionTypesLoad()"); }

        Result<SubscriptionTypes> result = new Result<>();

        BackendRequest.Response response = new BackendRequest()
            .setUrl("/subscription/types")
            .addQueryParam("isMobile", "true")
            .get()
            .execute();

        if (response.isNotFailed())
        {
            try
            {
                JSONObject json = response.asJson();
                JsonWrapper jsonWrapper = new JsonWrapper(json);

                result.withData(new SubscriptionTypes(
                        this.skuDetails,
                        jsonWrapper.getJsonArray("data"),
                        jsonWrapper.getJsonObject("marketingInfos")
                    )
                );
            }
            catch (JSONException ex)
            {
                if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "subscriptionTypesLoad()", ex); }
                result.withData(emptySubscriptionTypes())
                    .withErrorCode(-8);
            }
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.wtf("SubscriptionRepository", String.format("subscriptionTypesLoad() => %s", response.getError())); }
            result.withData(emptySubscriptionTypes())
                .withError(response.getError());
        }

        this.subscriptionTypes = result.getData();

        return result;
    }

    /**
     * Receives purchase updates from the billing client.
     *
     * @param billingResult Result of the purchase
     * @param purchaseList  List of purchases returned by the purchase
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("onPurchasesUpdated() responseCode: %s, debugMessage: %s",
                        billingResult.getResponseCode(),
                        billingResult.getDebugMessage()
                    )
            );
        }

        // Each update gets its own thread, because processing blocks on backend requests and lock
        // waits. Two quick updates can therefore be processed at the same time.
        new Thread(() -> handlePurchasesUpdate(billingResult, purchaseList)).start();
    }

    /**
     * Response 0 leads to processing. Any other code is posted as an error for the UI, for example
     * 1, which BillingErrorMessages shows as the user-canceled text.
     */
    private void handlePurchasesUpdate(BillingResult billingResult, List<Purchase> purchaseList)
    {
        if(billingResult.getResponseCode() == 0)
        {
            processPurchases(purchaseList);
        }
        else
        {
            messageLiveData.postValue(new Result<>(billingResult.getResponseCode(), ""));
        }
    }

    /**
     * Handles only the first purchase and its first SKU. The TSE module SKU takes the in-app path:
     * it is sent to "tenant/purchase", then consumed. Every other SKU takes the subscription path:
     * it is sent to "/subscription", then acknowledged. After that, flags decide whether
     * purchases, the subscription and the types are reloaded. The final outcome is posted.
     */
    private void processPurchases(List<Purchase> purchases)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("purchaseSendAndAcknowledge() purchases: %s", purchases.size())); }

        // The progress message is posted before any network work, so the UI shows something while
        // this thread blocks.
        messageLiveData.postValue(new Result<>(new Progress("Der Kauf wird abgeschlossen ...")));

        Purchase purchase = purchases.get(0);
        PurchaseResult result = new PurchaseResult();
        String sku = purchase.getSkus().get(0);

        boolean isTseModule = sku.equals("mbo_1_module_tse");

        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SubscriptionRepository", String.format("purchaseSendAndAcknowledge() => sku purchased: %s, purchase: %s",
                    sku,
                    purchase));
        }

        // The purchase state gates only the TSE module. A pending TSE purchase skips every step:
        // result stays a success with message "" and no flags, so an empty success result is
        // posted.
        if(!isTseModule || purchase.getPurchaseState() == 1)
        {
            try
            {
                JSONObject jsonData;
                String requestUrl;

                if(isTseModule)
                {
                    jsonData = buildPurchaseJson("inapp", purchase);
                    requestUrl = "tenant/purchase";

                    synchronized(this.purchases)
                    {
                        // The purchase is recorded before the backend request, so findPurchase can
                        // see it even if the request fails.
                        this.purchases.add(purchase);
                    }
                }
                else
                {
                    jsonData = buildSubscriptionJson(purchase);
                    requestUrl = "/subscription";
                }

                BackendRequest.Response response = new BackendRequest()
                    .setUrl(requestUrl)
                    .put()
                    .setJsonBody(jsonData)
                    .execute();

                if(response.isNotFailed())
                {
                    // consume the TSE module, acknowledge subscriptions
                    if (isTseModule)
                    {
                        // consumePurchase adds LOAD_PURCHASES_AND_RESEND on success. Adding
                        // UPDATE_SUBSCRIPTION here leaves both flags set, the same as on the
                        // subscription path.
                        result = consumePurchase(purchase);
                        if(result.isSuccess())
                        {
                            result.addFlag(PurchaseResult.UPDATE_SUBSCRIPTION);
                        }
                    }
                    else
                    {
                        result = acknowledgePurchase(purchase);
                        if(result.isSuccess())
                        {
                            result.addFlag(PurchaseResult.UPDATE_SUBSCRIPTION);
                            result.addFlag(PurchaseResult.LOAD_PURCHASES_AND_RESEND);
                        }
                    }
                }
                else
                {
                    if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "purchaseDoSendAndAcknowledge() error => " + response.getError().getCode(), null); }
                    // Unlike resendPurchaseToBackend, the backend's error is replaced by -106,
                    // which BillingErrorMessages shows as the backend-send-failed text.
                    result.setErrorCode(-106);
                }
            }
            catch (JSONException e)
            {
                if(AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SubscriptionRepository", "purchaseDoSendAndAcknowledge()", e); }
                result.setErrorCode(-8);
            }
        }
        else
        {
            if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("purchaseDoSendAndAcknowledge() => sku purchased: %s, purchase pending?", sku)); }
        }

        // Purchases are reloaded before the subscription is fetched. By now pendingResend is
        // normally false, so this reload only refreshes the list.
        if(result.hasFlag(PurchaseResult.LOAD_PURCHASES_AND_RESEND))
        {
            loadPurchasesAndResend();
        }

        if(result.hasFlag(PurchaseResult.UPDATE_SUBSCRIPTION))
        {
            Result<SubscriptionModel> subscriptionResult = loadSubscription();
            // Types are reloaded only after the subscription reload succeeds. A failed reload
            // replaces the result's error, so the UI sees a failure even though the store step
            // finished.
            if(subscriptionResult.isNotFailed())
            {
                loadSubscriptionTypes();
            }
            else
            {
                result.setError(subscriptionResult.getError());
            }
        }

        // On success, the message is the SKU set by the acknowledge or consume callback.
        if(result.isSuccess())
        {
            messageLiveData.postValue(new Result<>(result.getMessage()));
        }
        else
        {
            messageLiveData.postValue(new Result<>(result.getError()));
        }
    }

    /**
     * Stores the setup code. purchase, getUnavailableReason, acknowledgePurchase and
     * consumePurchase read it later.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("onBillingSetupFinished() responseCode: %s, debugMessage: %s", billingResult.getResponseCode(), billingResult.getDebugMessage())); }
        this.billingResponseCode = billingResult.getResponseCode();
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", "onBillingServiceDisconnected()"); }
        // -1 is the code that BillingErrorMessages shows as the service-disconnected text.
        this.billingResponseCode = -1;
    }

    /**
     * The checks run in order and the first match wins. An empty string means a purchase is
     * possible. For example, with no subscription loaded, isActive and isUpgradable are both
     * false, so the first message is returned. The client code is only turned into text when it is
     * not 0.
     */
    public String getUnavailableReason(Context context)
    {
        if(!isActive() && !isUpgradable())
        {
            return context.getString(R.string.subscription_no_app_buy_possible);
        }

        // Reached when the subscription exists and has not expired, but this store account
        // returned no "subs" purchases.
        if(!isActive() && !isNotOwnedHere() && !hasSubscriptionPurchases())
        {
            // purchased by other account?!
            return context.getString(R.string.subscription_bought_by_other_account);
        }

        if(!isActive() && !getSubscription().isPremium())
        {
            // only premium kann be converted
            return context.getString(R.string.subscription_call_support_to_change_plan);
        }

        if(!isActive() && getSubscription().isDemo())
        {
            // not possible in demo-mode
            return context.getString(R.string.subscription_no_buy_in_demo);
        }

        // Needs subscriptionTypes to be loaded. A types list that is empty, or that has no "test"
        // feature, means nothing can be bought.
        if(getSubscriptionTypes().isEmpty() || getSubscriptionTypes().findFeature("test").isEmpty())
        {
            return context.getString(R.string.subscription_no_subscriptions_available);
        }

        int responseCode = this.billingResponseCode;
        return responseCode != 0 ? BillingErrorMessages.getBillingErrorMessage(context, responseCode) : "";
    }

    /**
     * Acknowledges with the store and blocks until the callback has filled result. On success, the
     * message is the first SKU. When the client is not ready, the result fails with
     * billingResponseCode, which still counts as a failure when that code is 0.
     */
    private PurchaseResult acknowledgePurchase(Purchase purchase)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("acknowledgePurchase(%s)", purchase)); }
        PurchaseResult result = new PurchaseResult();

        if(this.billingClient.isReady())
        {
            ThreadLock lock = new ThreadLock("acknowledgePurchase", 5000L);

            com.android.billingclient.api.AcknowledgePurchaseParams params = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

            // The callback writes into the same result object that is returned below, so it must
            // finish before the wait ends.
            this.billingClient.acknowledgePurchase(params, billingResult -> onAcknowledged(result, purchase, lock, billingResult));

            lock.waitForUnlock();
        }
        else
        {
            result.setErrorCode(billingResponseCode);
        }

        return result;
    }

    /**
     * Fills the shared result first and unlocks last, so the waiting thread never reads a
     * half-filled result.
     */
    private static void onAcknowledged(PurchaseResult result, Purchase purchase, ThreadLock lock, BillingResult billingResult)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("acknowledgePurchase() responseCode: %s, debugMessage: %s",
                        billingResult.getResponseCode(),
                        billingResult.getDebugMessage()
                    )
            );
        }

        if(billingResult.getResponseCode() == 0)
        {
            result.setMessage(purchase.getSkus().get(0));
        }
        else
        {
            result.setErrorCode(billingResult.getResponseCode());
        }

        lock.unlock();
    }

    /**
     * Like acknowledgePurchase, but it consumes the purchase. On success it adds
     * LOAD_PURCHASES_AND_RESEND itself, so every successful consume asks for a purchases reload.
     */
    public PurchaseResult consumePurchase(Purchase purchase)
    {
        if(AppLog.isLoggingEnabled()) { AppLog.debug("SubscriptionRepository", String.format("consumePurchase(%s)", purchase)); }
        PurchaseResult result = new PurchaseResult();

        if(this.billingClient.isReady())
        {
            ThreadLock lock = new ThreadLock("consumePurchase", 5000L);

            com.android.billingclient.api.ConsumeParams params = com.android.billingclient.api.ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

            this.billingClient.consumeAsync(params, (billingResult, purchaseToken) -> onConsumed(purchase, result, lock, billingResult, purchaseToken));

            lock.waitForUnlock();
        }
        else
        {
            result.setErrorCode(billingResponseCode);
        }

        return result;
    }

    /**
     * Sets the flag and the message before unlocking. The purchaseToken argument is only received.
     */
    private static void onConsumed(Purchase purchase, PurchaseResult result, ThreadLock lock, BillingResult billingResult, String purchaseToken)
    {
        if (AppLog.isLoggingEnabled())
        {
            AppLog.debug(
                "SubscriptionRepository",
                String.format("consumePurchase.consumeAsync() sku consumed => %s, responseCode: %s, debugMessage: %s",
                    purchase.getSkus().get(0),
                    billingResult.getResponseCode(),
                    billingResult.getDebugMessage()
                )
            );
        }

        if(billingResult.getResponseCode() == 0)
        {
            result.addFlag(PurchaseResult.LOAD_PURCHASES_AND_RESEND);
            result.setMessage(purchase.getSkus().get(0));
        }
        else
        {
            result.setErrorCode(billingResult.getResponseCode());
        }

        lock.unlock();
    }

    /**
     * Returns the first purchase whose first SKU matches, or null when none does. Any further SKUs
     * of a purchase are never compared.
     */
    public Purchase findPurchase(String skuId)
    {
        for(Purchase purchase : this.purchases)
        {
            if(purchase.getSkus().get(0).equals(skuId))
            {
                return purchase;
            }
        }

        return null;
    }

    public SubscriptionModel getSubscription()
    {
        return subscription;
    }

    public LiveData<Result<String>> getMessages()
    {
        return this.messageLiveData;
    }

    public SubscriptionTypes getSubscriptionTypes()
    {
        return this.subscriptionTypes;
    }

    public boolean hasSubscription()
    {
        return (this.subscription != null);
    }

    public boolean hasSubscriptionPurchases()
    {
        return this.hasSubscriptionPurchases;
    }

    /**
     * True when no subscription is loaded or the loaded one has expired.
     */
    public boolean isNotOwnedHere()
    {
        return !hasSubscription() || subscription.isExpired();
    }

    public boolean isUpgradable()
    {
        return hasSubscription() && subscription.hasSku();
    }

    /**
     * True only when a subscription is loaded and it is a trial.
     */
    public boolean isActive()
    {
        return hasSubscription() && subscription.isTrial();
    }

    /**
     * Collects the outcome of one settle step. It counts as a success when no error is set. Its
     * flags are a bitmask of two follow-up steps that processPurchases acts on.
     */
    private static class PurchaseResult
    {
        private static final int UPDATE_SUBSCRIPTION = 1;
        private static final int LOAD_PURCHASES_AND_RESEND = 2;

        private String message;
        private ApiError error;
        private int flags;

        public PurchaseResult()
        {
            this.flags = 0;
            this.message = "";
            this.error = null;
        }

        public String getMessage()
        {
            return this.message;
        }

        public ApiError getError()
        {
            return this.error;
        }

        public boolean hasFlag(int flag)
        {
            // True when every bit of flag is already set. For example, with flags 2, hasFlag(1)
            // gives 2|1=3≠2, so false, while hasFlag(2) gives true. hasFlag(0) is always true.
            return this.flags == (this.flags | flag);
        }

        public boolean isSuccess()
        {
            return this.error == null;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        /**
         * Any code, even 0, makes isSuccess false, because success only checks whether an error is
         * present.
         */
        public void setErrorCode(int errorCode)
        {
            this.error = new ApiError(errorCode);
        }

        public void setError(ApiError error)
        {
            this.error = error;
        }

        public void addFlag(int flag)
        {
            this.flags |= flag;
        }
    }
}
