/*
 * A mutable snapshot of the developer options that a settings screen can edit without touching
 * DevelopmentSettings. One constructor copies from the live settings and the other from another
 * snapshot; getItem hands out such a copy. accepts compares two snapshots field by field to report
 * whether anything differs. getBackendUrls builds the list of selectable backend URLs from
 * resources.
 */
package app.development;

import android.content.Context;

import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;

import app.contract2.ItemFilter;

import java.util.LinkedHashMap;

public class DevelopmentState implements ItemFilter<DevelopmentState> {
    private boolean developmentEnabled;
    private boolean loggingEnabled;
    private boolean mbkSync;
    private boolean onBoardingOpen;
    private boolean pendoDebug;
    private boolean resendSubscription;
    private boolean snacksTimerLong;
    private String url;

    /**
     * Development and logging are read through isDevelopmentEnabled and isLoggingActive, which
     * also return true when the override is set. With the override on, both therefore appear
     * enabled here even if the stored flags are off.
     */
    public DevelopmentState(@NonNull DevelopmentSettings source) {
        this.developmentEnabled = source.isDevelopmentEnabled();
        this.url = source.getUrl();
        this.loggingEnabled = source.isLoggingActive();
        this.resendSubscription = source.isResendSubscription();
        this.pendoDebug = source.isPendoDebug();
        this.mbkSync = source.isMbkSync();
        this.onBoardingOpen = source.isOnBoardingOpen();
        this.snacksTimerLong = source.isSnacksTimerLong();
    }

    /**
     * Copies the fields directly; the url reference is shared, which needs no deep copy because
     * String is immutable.
     */
    public DevelopmentState(@NonNull DevelopmentState source) {
        this.developmentEnabled = source.developmentEnabled;
        this.url = source.url;
        this.loggingEnabled = source.loggingEnabled;
        this.resendSubscription = source.resendSubscription;
        this.pendoDebug = source.pendoDebug;
        this.mbkSync = source.mbkSync;
        this.onBoardingOpen = source.onBoardingOpen;
        this.snacksTimerLong = source.snacksTimerLong;
    }

    /**
     * Returns a fresh copy, so later edits to this snapshot do not change what the caller holds.
     */
    @NonNull
    @Override
    public DevelopmentState getItem() {
        return new DevelopmentState(this);
    }

    /**
     * True as soon as any field differs and false only when all eight match. Example: identical
     * values except snacksTimerLong give true. url is compared with equals on this side, so this
     * snapshot's url must not be null.
     */
    @Override
    public boolean accepts(@NonNull DevelopmentState item) {
        return (this.developmentEnabled != item.developmentEnabled)
            || !this.url.equals(item.url)
            || (this.loggingEnabled != item.loggingEnabled)
            || (this.resendSubscription != item.resendSubscription)
            || (this.pendoDebug != item.pendoDebug)
            || (this.mbkSync != item.mbkSync)
            || (this.onBoardingOpen != item.onBoardingOpen)
            || (this.snacksTimerLong != item.snacksTimerLong)
        ;
    }

    /**
     * Pairs the two resource arrays by position into url → name, keeping resource order. names
     * needs at least as many entries as urls, and a repeated url keeps its first position but
     * takes the last name.
     */
    public LinkedHashMap<String, String> getBackendUrls(@NonNull Context context) {
        String[] urls = context.getResources().getStringArray(R.array.backend_urls);
        String[] names = context.getResources().getStringArray(R.array.backend_names);
        LinkedHashMap<String, String> list = new LinkedHashMap<>();

        for (int i = 0; i < urls.length; i++) {
            list.put(urls[i], names[i]);
        }

        return list;
    }

    public boolean isMbkSync() {
        return this.mbkSync;
    }

    public boolean isOnBoardingOpen() {
        return this.onBoardingOpen;
    }

    public boolean isPendoDebug() {
        return this.pendoDebug;
    }

    public boolean isResendSubscription() {
        return this.resendSubscription;
    }

    public boolean isSnacksTimerLong() {
        return this.snacksTimerLong;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isDevelopmentEnabled() {
        return this.developmentEnabled;
    }

    public boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    public void setDevelopmentEnabled(boolean developmentEnabled) {
        this.developmentEnabled = developmentEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void setMbkSync(boolean mbkSync) {
        this.mbkSync = mbkSync;
    }

    public void setOnBoardingOpen(boolean onBoardingOpen) {
        this.onBoardingOpen = onBoardingOpen;
    }

    public void setPendoDebug(boolean pendoDebug) {
        this.pendoDebug = pendoDebug;
    }

    public void setResendSubscription(boolean resendSubscription) {
        this.resendSubscription = resendSubscription;
    }

    public void setSnacksTimerLong(boolean snacksTimerLong) {
        this.snacksTimerLong = snacksTimerLong;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
