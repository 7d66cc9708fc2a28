/*
 * Shows a titled dialog with Mail, Twitter, Facebook and Cancel buttons, and reports the outcome
 * to an optional ShareDialogListener. The static show helpers build the share payloads from
 * localized templates, attach them with setShareData and show the dialog. The click handlers set
 * up in onCreate read those payloads, so they must be set before the user taps. Success goes
 * through handleSuccess and errors only show a toast. The resultNotified flag ties the cancel,
 * dismiss and success paths together, so a single close reports onCancel at most once.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.mail.MailData;
import com.calletro.util.twitter.TweetData;

public class ShareDialog extends Dialog {

    /**
     * Tells the listener which channel succeeded; the buttons in this dialog only ever report
     * Mail, Twitter or Facebook.
     */
    public enum ShareTypes {Facebook, Twitter, Mail, Whatsapp, More};

    Activity mContext;

    View buttonTweet;
    View buttonFacebook;
    View buttonCancel;
    View buttonMail;

    String dialogTitle;

    TweetData tweetData;
    FBShare fbShare;
    MailData mailData;
    ShareDialogListener dialogListener;

    /**
     * Static, so the setting applies to every ShareDialog instance in the process, not just the
     * next one shown.
     */
    private static boolean dismissWhenSuccess = false;

    /**
     * Set when the listener has already been told the outcome; onDismiss reads it to skip a second
     * onCancel, then clears it so the next showing starts fresh.
     */
    private boolean resultNotified = false;


    public ShareDialog(Activity context, String title, ShareDialogListener listener) {
        super(context);
        mContext = context;
        this.dialogTitle = title;
        this.dialogListener = listener;

        // Cancel and dismiss both report onCancel, but a dismiss that follows an already reported
        // result does not notify the listener again.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyOnCancel();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!resultNotified){
                    notifyOnCancel();
                }
                resultNotified = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content is added to the window, so it comes
        // before createContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource((OSUtil.getDrawableResourceIdentifier("empty")));
        createContentView();

        ((TextView)findViewById(OSUtil.getResourceId("shareTitle"))).setText(dialogTitle);


        buttonMail = findViewById(OSUtil.getResourceId("mail_btn"));
        buttonMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Success is reported as soon as the mail app is launched; whether the user
                    // actually sends the mail is not observed.
                    OSUtil.launchMail(ShareDialog.this.getContext(), mailData.subject, mailData.body, mailData.isHTML);
                    handleSuccess(ShareTypes.Mail);

                }
            });

        buttonTweet = findViewById(OSUtil.getResourceId("tweet_btn"));
        buttonTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twitter reports only success and error here; a cancel from the Twitter flow
                // leaves the dialog open and notifies nobody.
                TwitterUtil.tweet(mContext, tweetData.defaultTweet, new TwitterUtil.TweetListener() {
					@Override
					public void onSuccess() {
						handleSuccess(ShareTypes.Twitter);
                        AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");						
					}
					
					@Override
					public void onError() {
						handleError(ShareTypes.Twitter);
                        AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");

					}
					
					@Override
					public void onCancel() {
					}
				});
            }
        });


        buttonFacebook = findViewById(OSUtil.getResourceId("facebook_btn"));
        buttonFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Facebook follows the same pattern and shares with the basic permission set;
                // errors show a toast instead of calling the listener's onError.
                FacebookUtil.share(mContext, fbShare, APPermissionsType.Basic, new FBActionListener() {

                    @Override
                    public void onError(Exception exception) {
                        handleError(ShareTypes.Facebook);
                    }

                    @Override
                    public void onSuccess(FBModel fbModel) {
                        handleSuccess(ShareTypes.Facebook);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        buttonCancel = findViewById(OSUtil.getResourceId("cancel_btn"));
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets onCancel here; the dismiss listener does not report it again.
                notifyOnCancel();
                dismiss();
            }
        });
    }

    private View createContentView() {
        LayoutInflater li = OSUtil.getLayoutInflater(getContext());
        // The view is inflated without a parent, so its size comes from the explicit layout params
        // built from the two dimension resources.
        View contentView = li.inflate(OSUtil.getLayoutResourceIdentifier("share_dialog"), null);
        addContentView(contentView, new ViewGroup.LayoutParams((int)mContext.getResources().getDimension(OSUtil.getDimenResourceIdentifier("capture_mument_share_dialog_width")),
                (int)mContext.getResources().getDimension(OSUtil.getDimenResourceIdentifier("capture_mument_share_dialog_height"))));
        return contentView;
    }

    public void setShareData(FBShare fbShare, TweetData tweetData, MailData mailData){
        this.fbShare = fbShare;
        this.tweetData = tweetData;
        this.mailData = mailData;
    }

    /**
     * With dismissWhenSuccess off, the dialog stays open after onSuccess and resultNotified stays
     * false, so a later dismissal still reports onCancel to the listener.
     */
    private void handleSuccess(ShareTypes type) {
        if(dialogListener != null){
            dialogListener.onSuccess(type);
        }

        // When dismissing, the dismiss listener does not fire onCancel after onSuccess.
        if(isDismissWhenSuccess()){
            resultNotified = true;
            dismiss();
        }
    }

    /**
     * Errors reach the user only: the listener's onError is not called and the dialog stays open.
     */
    private void handleError(ShareTypes type) {
        Toaster.toast(getContext(), StringUtil.getTextFromKey("share_action_failure"));
    }

    /**
     * Marks the outcome as reported before calling the listener, so the dismiss that follows a
     * back press or the cancel button does not report it twice.
     */
    private void notifyOnCancel() {
        resultNotified = true;
        if(dialogListener != null){
            dialogListener.onCancel();
        }
    }

    /**
     * Every %s placeholder in the mail subject, mail body and tweet templates is replaced by the
     * video name; with an empty or null name the templates are used unchanged. For example, a
     * subject template "Watch %s" with the name "Finale" gives "Watch Finale". The link is
     * appended on a new line to both the tweet and the mail body.
     */
    public static void showVideoShareDialog(Activity activity, String link, String videoName, ShareDialogListener listener, String fbPicture){
        String shareTitle = StringUtil.getTextFromKey("share_video_title");
        String mailSubject = StringUtil.getTextFromKey("share_video_mail_subject_message");
        String mailBody = StringUtil.getTextFromKey("share_video_mail_body_message");
        String twitterTitle = StringUtil.getTextFromKey("share_video_twitter_title_message");

        if(!StringUtil.isEmpty(videoName)){
            mailSubject = mailSubject.replace("%s", videoName);
            mailBody  = mailBody.replace("%s", videoName);
            twitterTitle = twitterTitle.replace("%s", videoName);
        }

        ShareDialog shareDialog = new ShareDialog(activity, shareTitle, listener);
        // The Facebook payload carries the link and the picture, with both leading text arguments
        // empty.
        FBShare fbShare = new FBShare("", "", link, fbPicture);
        TweetData tweetData = new TweetData(twitterTitle + "\n" + link);
        MailData mailData = new MailData(null, mailSubject , mailBody + "\n" +link, false);
        shareDialog.setShareData(fbShare, tweetData, mailData);
        shareDialog.show();
    }

    /**
     * Same as showVideoShareDialog except for the title key, a localized message passed as the
     * Facebook payload's second argument, and no picture.
     */
    public static void showCaptureVideoShareDialog(Activity activity, String link, String videoName, ShareDialogListener listener){
        final String shareTitle = StringUtil.getTextFromKey("share_video_capture_title");
        final String fbMessage = StringUtil.getTextFromKey("share_video_message");
        String mailSubject = StringUtil.getTextFromKey("share_video_mail_subject_message");
        String mailBody = StringUtil.getTextFromKey("share_video_mail_body_message");
        String twitterTitle = StringUtil.getTextFromKey("share_video_twitter_title_message");

        if(!StringUtil.isEmpty(videoName)){
            mailSubject = mailSubject.replace("%s", videoName);
            mailBody  = mailBody.replace("%s", videoName);
            twitterTitle = twitterTitle.replace("%s", videoName);
        }

        ShareDialog shareDialog = new ShareDialog(activity, shareTitle, listener);
        FBShare fbShare = new FBShare("", fbMessage, link, null);
        TweetData tweetData = new TweetData(twitterTitle + "\n" + link);
        MailData mailData = new MailData(null, mailSubject , mailBody + "\n" +link, false);
        shareDialog.setShareData(fbShare, tweetData, mailData );
        shareDialog.show();
    }


    public interface ShareDialogListener {
        public void onSuccess(ShareTypes type);
        public void onError(Exception error, ShareTypes type);
        public void onCancel();
    }


    public boolean isDismissWhenSuccess() {
        return dismissWhenSuccess;
    }

    public static void setDismissWhenSuccess(boolean ss) {
        dismissWhenSuccess = ss;
    }


}
