package com.fenvevo.base.common.util;

/**
 * Implemented by an activity or fragment that supplies the window insets to the screens it hosts;
 * findInsetProvider looks it up.
 */
public interface InsetProvider {
}
