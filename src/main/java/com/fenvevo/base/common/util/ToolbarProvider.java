package com.fenvevo.base.common.util;

/**
 * Implemented by an activity or fragment that supplies the toolbar to the screens it hosts;
 * findToolbarProvider looks it up.
 */
public interface ToolbarProvider {
}
