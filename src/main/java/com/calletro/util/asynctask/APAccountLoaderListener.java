/*
 * Ends the account load: the loaded model is cast to APAccount, marked loaded and stored in
 * AppData, then given to the subclass. On failure the base class logs the exception and the
 * subclass is told. Subclasses supply only the two handlers.
 */
package com.calletro.util.asynctask;

import android.content.Context;

import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.AppData;

/**
 * Listener of the account load: stores the loaded account in AppData, then hands it on.
 */
public abstract class APAccountLoaderListener extends APModelLoaderTaskListener {

    public APAccountLoaderListener(Context context) {
        super(context);
    }

    @Override
    public void onTaskComplete(APModel result) {
        // The loader must deliver an APAccount; any other model makes this cast throw
        // ClassCastException.
        APAccount account = (APAccount) result;
        AppData.setAccountLoadedSuccessfully();
        // The account is stored before the subclass handler runs, so that handler can already read
        // it back from AppData.
        AppData.getInstance().setAccount(account);
        handleApplicationDataLoaded(account);
    }

    @Override
    public void handleException(Exception exception) {
        // The failure is logged first, then passed on.
        super.handleException(exception);
        handleApplicationDataLoadFailed(exception);
    }

    protected abstract void handleApplicationDataLoaded(APAccount loadedAccount);

    protected abstract void handleApplicationDataLoadFailed(Exception exception);
}
