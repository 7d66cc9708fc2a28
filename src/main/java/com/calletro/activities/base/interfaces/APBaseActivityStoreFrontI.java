/*
 * Receives the storefront view handler and stores whether the parent lock screen returned OK.
 */
package com.calletro.activities.base.interfaces;

import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;

public interface APBaseActivityStoreFrontI {
    void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontHandler);
    void setParentLockPassed(boolean passed);
    boolean getParentLockPassed();
}
