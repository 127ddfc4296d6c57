/*
 * Runs a startup load that fills the user session, small-business flag, receipt list and register
 * settings, then starts the navigator on INIT or RECEIPT, or publishes the first error met. Each
 * public operation hands its work to a new thread: editing the current receipt in articleState,
 * choosing an article, and adding to or removing from the saved receipt list in cartItems. Cart
 * changes are made under this object's lock, then the whole list is written back through
 * ReceiptsRepository. The navigator posts its screen changes on this view model's own live data.
 */
package app.cashregister4;

import androidx.lifecycle.MutableLiveData;

import cashregister.article.ArticleData;
import auth.Session;
import app.cashregister3.CashRegisterReceipt;
import app.contract2.ApiError;
import app.contract2.Result;
import app.viewmodel.ListViewModel;
import app.log.AppLog;
import app.model2.CompanySettings;
import app.model2.User;
import app.receipt.ReceiptsRepository;
import app.repository.AccountRepository;
import app.repository.UserRepository;
import settings.CashRegisterSettings;
import settings.SettingsRepository;
import app.viewmodel.DataViewModel;
import app.viewmodel.ItemViewModel;
import app.viewmodel.ValueViewModel;

import java.util.ArrayList;

public class CashRegisterViewModel extends DataViewModel<NavigationUpdate> {

    /**
     * The receipt being edited; created during the startup load, and the startNewItem and openItem
     * guards depend on it being non-empty.
     */
    private final ItemViewModel<CashRegisterReceipt> articleState = new ItemViewModel<>();

    /**
     * Saved receipts; addToCart and removeFromCart change this list in place.
     */
    private final ListViewModel<CashRegisterReceipt> cartItems = new ListViewModel<>();

    private final ItemViewModel<ArticleData> articleData = new ItemViewModel<>();

    private final ValueViewModel<Session> userState = new ValueViewModel<>();

    /**
     * Set with postValue because loadItems runs off the main thread.
     */
    private final MutableLiveData<Boolean> accountFlag = new MutableLiveData<>();

    private final ItemViewModel<CashRegisterSettings> receiptState = new ItemViewModel<>();

    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();

    /**
     * Receives this view model during field initialisation and posts its screen changes through
     * it.
     */
    private final CashRegisterNavigator appNavigator = new CashRegisterNavigator(this);

    private boolean busy = false;

    @Override
    protected void onAction(String action) {
        // Every action runs on its own thread; only "load" does work, any other is logged and
        // marked ready at once.
        new Thread(() -> handleItemAction(action)).start();
    }

    private void handleItemAction(String action) {
        if ("load".equals(action)) {
            loadItems();
        } else {
            if (AppLog.isLoggingEnabled()) {
                AppLog.warn("CashRegisterViewModel", String.format("itemAction() => action '%s' not implemented", action));
            }
            viewModel.setReady(action);
        }
    }

    private void loadItems() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterViewModel", "itemLoad()");
        }
        viewModel.setPending("load", true);

        // Holds the first failure only: the user step sets it, and the company, receipts and
        // settings steps fill it only while it is still null.
        ApiError error = null;

        try {
            Result<User> userResult = new UserRepository().loadAsync();
            if (userResult.isNotFailed()) {
                userState.setReadyWithValue("create", new Session(userResult.getData()));
            } else {
                // Both failure paths store a Session with an empty string, so the receipt creation
                // further down can read a token.
                userState.setValue(new Session(""));
                userState.setError(userResult.getError());
                error = userResult.getError();
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CashRegisterViewModel", "itemLoad() => load user", ex);
            }
            userState.setValue(new Session(""));
            error = new ApiError(-2);
        }

        try {
            AccountRepository accountRepository = new AccountRepository();
            Result<CompanySettings> companyResult = accountRepository.load();

            boolean flag = false;

            if (companyResult.isNotFailed()) {
                CompanySettings companySettings = companyResult.getData();
                flag = companySettings.isSmallBusiness();
            } else {
                if (error == null) {
                    error = companyResult.getError();
                }
            }
            // On a failed company result false is posted; an exception skips the post and leaves
            // error unchanged.
            accountFlag.postValue(flag);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CashRegisterViewModel", "itemLoad() => load account", ex);
            }
        }

        //Загрузка списка чеков
        articleState.setLoaded("create", new CashRegisterReceipt(userState.getValue().getToken()));
        Result<ArrayList<CashRegisterReceipt>> receiptsResult = new ReceiptsRepository().loadReceipts();
        if (receiptsResult.isNotFailed()) {
            cartItems.setLoaded("load", receiptsResult.getData());
        } else {
            cartItems.setError(receiptsResult.getError());
            if (error == null) {
                error = receiptsResult.getError();
            }
        }

        //Загрузка настроек
        Screen initScreen = Screen.INIT;
        SettingsRepository settingsRepository = new SettingsRepository();
        Result<CashRegisterSettings> settingsResult = settingsRepository.load();
        if (settingsResult.isNotFailed()) {
            receiptState.setLoaded("load", settingsResult.getData());
            // RECEIPT is chosen only when the cash account is a finance-API account and its TSS is
            // active; any other loaded settings keep INIT.
            if (settingsResult.getData().getCashAccountSettings().isFinanceApiCashAccount() && settingsResult.getData().getCashAccountSettings().isTssActive()) {
                initScreen = Screen.RECEIPT;
            }
        } else {
            receiptState.setError(settingsResult.getError());
            if (error == null) {
                error = settingsResult.getError();
            }
        }

        // The navigator starts only when no step recorded an error; otherwise the first one goes
        // to the view model and no screen is posted.
        if (error == null) {
            appNavigator.start(initScreen);
        } else {
            viewModel.setError(error);
        }

    }

    public CashRegisterNavigator getNavigator() {
        return appNavigator;
    }

    public ListViewModel<CashRegisterReceipt> getCartItems() {
        return cartItems;
    }

    public ItemViewModel<ArticleData> getArticleData() {
        return articleData;
    }

    public ItemViewModel<CashRegisterReceipt> getArticleState() {
        return articleState;
    }

    public boolean isPaymentDone() {
        return getReceiptState().getValue().isPriceIsGrossPrice();
    }

    public void setBusy(boolean value) {
        this.busy = value;
    }

    public boolean isBusy() {
        return busy;
    }

    public void loadArticle(int id, ArticleData articleData) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterViewModel", "articleLoad()");
        }
        new Thread(() -> loadArticleData(id, articleData)).start();
    }

    /**
     * Marks the chosen index on the current receipt in place, then publishes the result of copy()
     * rather than the passed object.
     */
    private void loadArticleData(int id, ArticleData articleData) {
        articleState.getValue().setSelectedIndex(id);
        this.articleData.setLoaded("load", articleData.copy());
    }

    public void addArticleToReceipt(ArticleData article) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterViewModel", "receiptAddArticle()");
        }
        new Thread(() -> addArticleToReceiptSync(article)).start();
    }

    private void addArticleToReceiptSync(ArticleData articleData) {
        // The receipt changes in place; the "update" ready state set next is this method's only
        // notification.
        articleState.getValue().addArticle(articleData);
        articleState.setReady("update");
    }

    /**
     * Does nothing until the startup load has put a receipt in articleState.
     */
    public void startNewItem() {
        if (!articleState.isEmpty()) {
            new Thread(this::createNewItem).start();
        }
    }

    private void createNewItem() {
        // Falls back to an empty token when no session is stored.
        articleState.setLoaded("create", new CashRegisterReceipt(userState.getValue() == null ? "" : userState.getValue().getToken()));
    }

    public void openItem(CashRegisterReceipt item) {
        if (!articleState.isEmpty()) {
            CashRegisterViewModel model = this;
            new Thread(() -> model.loadItem(item)).start();
        }
    }

    private void loadItem(CashRegisterReceipt item) {
        articleState.setLoaded("load", item);
    }

    public void addItem(CashRegisterReceipt item) {
        // Skipped while this view model is pending, such as during the startup "load"; removal
        // also needs a loaded state.
        if (!isPending()) {
            CashRegisterViewModel model = this;
            new Thread(() -> model.addToCart(item)).start();
        }
    }

    public void removeItem(CashRegisterReceipt item) {
        if (!isPending() && isLoaded()) {
            CashRegisterViewModel model = this;
            new Thread(() -> model.removeFromCart(item)).start();
        }
    }

    /**
     * Synchronized on the view model so concurrent add and remove threads change and save the list
     * one at a time.
     */
    private synchronized void addToCart(CashRegisterReceipt cashRegisterItem) {
        cartItems.getValue().add(cashRegisterItem);
        saveCart();
    }

    private synchronized void removeFromCart(CashRegisterReceipt cashRegister) {
        // Removes the first equal receipt; when none matches the list is unchanged but is still
        // saved.
        cartItems.getValue().remove(cashRegister);
        saveCart();
    }

    protected void saveCart() {
        // Marks "save" as started, writes the whole list, then finishes it or records the
        // repository's error on cartItems.
        cartItems.start("save", false);
        Result<ArrayList<CashRegisterReceipt>> result = new ReceiptsRepository().saveReceipts(cartItems.getValue());
        if (result.isNotFailed()) {
            cartItems.finish("save");
        } else {
            cartItems.setError(result.getError());
        }
    }

    public ItemViewModel<CashRegisterSettings> getReceiptState() {
        return receiptState;
    }

    public MutableLiveData<Boolean> getAccountFlag() {
        return accountFlag;
    }

    public MutableLiveData<String> getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String query) {
        // setValue must be called on the main thread, unlike the postValue used for accountFlag.
        searchQuery.setValue(query);
    }
}
