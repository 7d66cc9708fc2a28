/*
 * Gives a store front the data it shows for one purchasable item, taken from the wrapped APModel
 * and the app-wide account in AppData: the relevant auth providers, a title, the voucher templates
 * that can unlock it and a redeem link. Voucher results go to the presenter through callbacks, not
 * return values. If voucher templates are already in AppData the presenter is called at once;
 * otherwise they are loaded first and the same callback runs when loading completes. Subclasses
 * supply the store front decision and analytics.
 */
package com.calletro.storefront.model;

import android.content.Context;

import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APModel;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.storefront.presenters.PurchasablePresenterModelI;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.APModelLoaderTaskListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PurchasableAPModel implements PurchasableI {

    /**
     * May be null, as in the app-wide subclass; each use here checks for null, so such a subclass
     * gets no auth providers and no item-matched vouchers.
     */
    protected APModel mApModel;

    protected PurchasableAPModel(APModel apModel){
        this.mApModel = apModel;
    }

    @Override
    public List<APAuthenticationProvider> getRelevantAuthProviders(){
        // Starts as an empty list, so a null model yields an empty result instead of null.
        List<APAuthenticationProvider> ps = new ArrayList<APAuthenticationProvider>();
        if (mApModel != null) {
            ps = AuthenticationProviderUtil.getRelavantProviders(mApModel.getAuthorization_providers_ids());
        }
        return ps;
    }

    @Override
    public void getRelevantVouchers(Context context, PurchasablePresenterModelI presenter){
        // Templates already in AppData are used right away; otherwise a load is started and the
        // presenter is called from the listener once it completes.
        if (AppData.isVoucherTemplatesLoaded()){
            notifyRelevantVouchers(presenter);
        } else{
            loadVoucherTemplates(context, presenter);
        }
    }


    @Override
    public String getStoreFrontTitle(){
        return StringUtil.getTextFromKey("subscription_purchase_title");
    }

    @Override
    public String getStoreFrontSubTitle(){
        return null;
    }

    @Override
    public APModel getPurchasableItem(){
        return mApModel;
    }

    /**
     * Builds both lists from AppData and hands them to the presenter in one call, matched item
     * templates first and then subscription templates.
     */
    private void notifyRelevantVouchers(PurchasablePresenterModelI presenter){
        List<APVoucherTemplate> vouchers = buildMatchedVoucherTemplates();
        List<APVoucherTemplate> subscriptionVoucherTemplates = buildSubscriptionVoucherTemplates();

        presenter.onRelevantVouchersLoaded(vouchers, subscriptionVoucherTemplates);
    }

    /**
     * Building list of the vouchers templates that match the ones coming from the item.
     */
    private List<APVoucherTemplate> buildMatchedVoucherTemplates(){
        List<APVoucherTemplate> voucherTemplates = new ArrayList<APVoucherTemplate>();

        List<APVoucherTemplate> avt = AppData.getAPAccount().getVoucherTemplates();
        // With no account templates, the item's ids are not checked and an empty list is returned.
        if ( avt.size() > 0 ) {
            HashMap<String, HashMap<String, String>> apVoucherTemplatesParams = buildItemVoucherParams();
            // Iteration follows HashMap order, so the output order need not match item, season,
            // show; entries with null params are skipped.
            for (HashMap.Entry e : apVoucherTemplatesParams.entrySet()) {
                if(e.getValue() != null){
                    for (APVoucherTemplate voucherTemplate: avt ){
                        // This is a substring test, not equality: an item key "12,34" matches an
                        // account template with id "34". Only the first matching template is taken
                        // for each key, because of the break.
                        if(e.getKey() != null && ((String) e.getKey()).contains(voucherTemplate.getId())){
                            // The template object from the account list is changed in place; for
                            // example params {price=2} are stored as the JSON text {"price":"2"}.
                            voucherTemplate.setVoucherParams(new Gson().toJson(e.getValue()));
                            voucherTemplates.add(voucherTemplate);
                            break;
                        }
                    }
                }
            }
        }

        return voucherTemplates;
    }

    /**
     * Resolves each subscription template id on the account through AppData; ids with no known
     * template are skipped, and a null id list gives an empty result.
     */
    private List<APVoucherTemplate> buildSubscriptionVoucherTemplates(){
        List<APVoucherTemplate> voucherTemplates = new ArrayList<APVoucherTemplate>();

        List<String> voucherTemplateIds = AppData.getAPAccount().getSubscription_voucher_template_ids();

        if(voucherTemplateIds != null){
            for(String id : voucherTemplateIds){
                APVoucherTemplate template = AppData.getVoucherTemplate(id);
                if(template != null){
                    // Every subscription template gets the same account-level params JSON, unlike
                    // item templates, which get their own params.
                    template.setVoucherParams(AppData.getAPAccount().getSubscription_voucher_paramsJson());
                    voucherTemplates.add(template);
                }
            }
        }
        return voucherTemplates;
    }




    /*
     * The redeem URL is passed as the key, mapped to the redeem code title.
     * */
    @Override
    public void getRedeemVouchers(Context context, PurchasablePresenterModelI presenter){
        // Stays null unless the account has a redeem code, which leaves the map empty.
        String url = null;
        Map<String , String> vouchers = new HashMap<String, String>();
        if(AppData.getAPAccount().hasReedemCode()){
            url = AppData.getAPAccount().getRedeemUrl();
            // Make sure it will lead to a web site
            if(url != null && !url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
        }
        // The map holds at most one entry: the redeem URL as key and the localized title as value.
        if(!StringUtil.isEmpty(url)){
            vouchers.put(url, StringUtil.getTextFromKey("storefront_redeem_code_title"));
        }

        presenter.onRedeemVoucherTemplatesLoaded(vouchers);
    }



    /**
     * Maps each voucher template id on the model (item, season, show) to its params; ids that are
     * equal collapse into one key, and the later put wins.
     */
    private HashMap<String, HashMap<String, String>> buildItemVoucherParams(){
        HashMap<String, HashMap<String, String>> itemVoucherParams = new HashMap<String, HashMap<String, String>>();
        if(mApModel != null){
            itemVoucherParams.put(mApModel.getItem_voucher_template_id(), mApModel.getItem_voucher_params());
            itemVoucherParams.put(mApModel.getSeason_voucher_template_id(), mApModel.getSeason_voucher_params());
            itemVoucherParams.put(mApModel.getShow_voucher_template_id(), mApModel.getShow_voucher_params());
        }

        return itemVoucherParams;
    }

    private void loadVoucherTemplates(Context context, PurchasablePresenterModelI presenter){
        // Loading runs through the loader using the "accountId" property; results arrive in
        // VoucherTemplateLoadListener.
        new APVoucherTemplateLoader(new VoucherTemplateLoadListener(context, presenter), AppData.getProperty("accountId")).loadBean();
    }

    private class VoucherTemplateLoadListener extends APModelLoaderTaskListener{
        PurchasablePresenterModelI presenter;
        public VoucherTemplateLoadListener(Context context, PurchasablePresenterModelI presenter) {
            super(context);
            this.presenter = presenter;
        }

        @Override
        public void onTaskStart() {
            super.onTaskStart();
        }

        @Override
        public void handleException(Exception exception) {
            super.handleException(exception);
        }

        @Override
        public void onTaskComplete(APModel model) {
            // The result is cast to the wrapper type, and its list is stored in AppData before
            // notifying, so the next getRelevantVouchers call takes the cached path.
            List<APVoucherTemplateLoader> vouchers = ((APvoucherTemplateListWrapper) model).getVoucherTemplateList();
            AppData.setVoucherTemplates(vouchers);
            notifyRelevantVouchers(presenter);
        }

    }
}
