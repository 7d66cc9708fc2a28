/*
 * Reads settings from an account's extensions map to decide whether the running build must be
 * blocked with a deprecation dialog or the account's error message shown instead, and builds the
 * matching dialog. The constructor loads the deprecation settings before computing the error flag,
 * and the error flag is computed only when the build is not deprecated. Both dialogs are
 * non-cancellable, and their single button finishes the activity.
 */
package com.calletro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.calletro.model.APAccount;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class DeprecationDialogHelper {
    String dialogTitle;
    String dialogMessage;
    String buttonTitle;

    String buttonLink;

    boolean deprecated = false;
    boolean errorMessageFlag = false;

    Activity activity;
    APAccount account;
    public static final String DEPRECATION_ERROR_TITLE_KEY = "deprecation_error_message_title";
    public static final String DEPRECATION_ERROR_MESSAGE_KEY = "deprecation_error_message";
    public static final String DEPRECATION_ERROR_BUTTON_TITLE_KEY = "deprecation_button_title";
    public static final String DEPRECATION_ERROR_LINK_KEY = "deprecation_button_link";
    public static final String MIN_VERSION_CODE_KEY = "vod_min_version_code_key";

    public DeprecationDialogHelper(Activity activity, APAccount account){
        this.activity = activity;
        this.account = account;
        loadDeprecationSettings();
        updateErrorMessageFlag();
    }

    /**
     * Because deprecation is decided first, a deprecated build never reports an error message,
     * even when the account has one.
     */
    private void updateErrorMessageFlag(){
        if (!this.deprecated){
            String errorMsg = account.getError_message();
            this.errorMessageFlag = !StringUtil.isEmpty(errorMsg);
        }
    }

    private void loadDeprecationSettings(){
        int appDeprecationVersion = 0;
        // A missing or non-numeric minimum version leaves appDeprecationVersion at 0.
        String deprecationVersionCodeStr = (String)account.getExtensionsMap().get(MIN_VERSION_CODE_KEY);
        if (deprecationVersionCodeStr != null){
            try{
                appDeprecationVersion = Integer.parseInt(deprecationVersionCodeStr);
            } catch (Exception ex){
            }
        }

        dialogTitle = (String)account.getExtensionsMap().get(DEPRECATION_ERROR_TITLE_KEY);
        dialogMessage = (String)account.getExtensionsMap().get(DEPRECATION_ERROR_MESSAGE_KEY);
        buttonTitle = (String)account.getExtensionsMap().get(DEPRECATION_ERROR_BUTTON_TITLE_KEY);
        buttonLink = (String)account.getExtensionsMap().get(DEPRECATION_ERROR_LINK_KEY);
        // A blank link falls back to the app's store link from OSUtil.
        buttonLink = StringUtil.isEmpty(buttonLink) ? OSUtil.getAndroidMarketLink() : buttonLink;

        // With a minimum of 20 and an installed code of 18, the build is deprecated, and any blank
        // title, message or button text is filled from localized defaults. With an installed code
        // of 25, the build counts as deprecated only when both a message and a button title are
        // supplied.
        if (OSUtil.getAppVersionCode(activity) < appDeprecationVersion){
            deprecated = true;
            dialogTitle = StringUtil.isEmpty(dialogTitle) ? StringUtil.getTextFromKey("deprecation_error_title") : dialogTitle;
            dialogMessage = StringUtil.isEmpty(dialogMessage) ? StringUtil.getTextFromKey("deprecation_error_message") : dialogMessage;
            buttonTitle = StringUtil.isEmpty(buttonTitle) ? StringUtil.getTextFromKey("deprecation_error_btn") : buttonTitle;
        }
        else{
            if (!StringUtil.isEmpty(dialogMessage) && !StringUtil.isEmpty(buttonTitle)){
                deprecated = true;
            }
        }
    }

    public boolean isDeprecated(){
        return this.deprecated;
    }

    public boolean hasErrorMessage(){
        return this.errorMessageFlag;
    }

    public Dialog createDeprecationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setCancelable(false)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog, opens the configured link in a browser and then
                        // finishes the activity, so the user cannot get past a deprecated build.
                        dialog.cancel();
                        OSUtil.launchBrowswer(activity, buttonLink);
                        activity.finish();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    public Dialog createErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(account.getError_message())
                .setCancelable(false)
                .setPositiveButton(StringUtil.getTextFromKey("close_btn"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        activity.finish();
                    }
                });
        AlertDialog alert = builder.create();
        // The error dialog shows only a message and a close button, with its title area removed.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return alert;
    }
}
