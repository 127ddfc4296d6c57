/*
 * Each index is valid only together with the array it is grouped under: pass notificationBanner or
 * fullscreenNotification to obtainStyledAttributes, then read the matching indexes from the
 * returned TypedArray.
 */
package app.resources;

import com.fenvevo.designlib.circuitui.R;

/**
 * The attribute arrays and indexes that the circuit notification views read.
 */
public final class StyleableAttrs {
    /**
     * The indexes bannerStyle through bannerImageSrc are positions in this array.
     */
    public static final int[] notificationBanner = R.styleable.NotificationBanner;
    public static final int bannerStyle = R.styleable.NotificationBanner_bannerStyle;
    public static final int bannerTitleText = R.styleable.NotificationBanner_bannerTitleText;
    public static final int bannerDescriptionText = R.styleable.NotificationBanner_bannerDescriptionText;
    public static final int buttonStyle = R.styleable.NotificationBanner_buttonStyle;
    public static final int buttonText = R.styleable.NotificationBanner_buttonText;
    public static final int bannerImageSrc = R.styleable.NotificationBanner_bannerImageSrc;

    /**
     * The indexes titleText through imageSrc are positions in this array; read from a
     * notificationBanner TypedArray they would point at different attributes.
     */
    public static final int[] fullscreenNotification = R.styleable.FullscreenNotification;
    public static final int titleText = R.styleable.FullscreenNotification_titleText;
    public static final int descriptionText = R.styleable.FullscreenNotification_descriptionText;
    public static final int primaryButtonText = R.styleable.FullscreenNotification_primaryButtonText;
    public static final int tertiaryButtonText = R.styleable.FullscreenNotification_tertiaryButtonText;
    public static final int imageSrc = R.styleable.FullscreenNotification_imageSrc;

    private StyleableAttrs() {
    }
}
