/*
 * Shows a redeem page in a WebView. launchRedeemAuthActivity puts a URL and a purchasable item
 * into the intent, and onCreate appends the app locale to the URL and loads the page with
 * JavaScript enabled. Each finished page load is reported to analytics. Leaving through the close
 * button or the back key sets the redeem-window-closed result code, with the same purchasable
 * wrapped in the result intent, so the caller learns which item the page was for.
 */
package com.calletro.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.app.CustomApplication;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.model.PurchasableI;
import com.calletro.util.OSUtil;

/**
 * APRedeem act as dedicated activity for redeem page presentation.
 *
 */
public class APRedeem extends APBaseActivity {

    /**
     * The caller's onActivityResult receives this request code, 2022, when the activity was
     * started from an Activity context.
     */
    public static final int REDDEM_REQUEST_CODE = 2022;

    @Override
    public void onCreate(Bundle bundle){

        super.onCreate(bundle);
        setContentView(OSUtil.getLayoutResourceIdentifier("ap_redeem_layout"));

        //close button
        Button closeBtn = (Button) findViewById(OSUtil.getResourceId("redeemCloseBtn"));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish(), because the result is delivered when the
                // activity finishes.
                returnPurchasableResult();
                finish();
            }
        });

        //retrieve url and display in web view
        Intent extras = getIntent();

        // The locale is joined with "&" as an extra parameter after any already in the URL. If the
        // extra is absent, the text starts with "null".
        String url = extras.getStringExtra(APBillingProperties.REDEEM_CODE_URL) + "&locale=" + CustomApplication.getApplicationLocaleString();
        WebView webView = (WebView) findViewById(OSUtil.getResourceId("redeemWindow"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AnalyticsUtils.sendOpenWebViewAnalytics(url);
            }
        });

    }

    @Override
    public void onBackPressed(){
        // Sets the result before super.onBackPressed() finishes the activity, so the closed code
        // and the item still reach the caller.
        returnPurchasableResult();
        super.onBackPressed();
    }

    private void returnPurchasableResult() {
        // Wraps the same serializable item that was passed in at launch, so the result points back
        // to the purchase that opened the page.
        Intent dataIntent = StoreFrontUtil.resultDataIntent(getIntent().getSerializableExtra(APBillingProperties.PURCHASABLE_ITEM));
        setResult(APBrokerNotificationTypes.AP_BROKER_REDEEM_WINDOW_CLOSED, dataIntent);
    }

    public static void launchRedeemAuthActivity(Context context,
                                                 String redeemCodeUrl,
                                                 PurchasableI purchasableI){
        Intent intent = new Intent(context, APRedeem.class);
        Bundle bundle = new Bundle();
        bundle.putString(APBillingProperties.REDEEM_CODE_URL, redeemCodeUrl);
        bundle.putSerializable(APBillingProperties.PURCHASABLE_ITEM, purchasableI);
        intent.putExtras(bundle);

        // Only an Activity can receive a result, so other contexts start the page without a
        // request code and get no result back.
        if (context instanceof  Activity){
            ((Activity) context).startActivityForResult(intent, REDDEM_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }
}
