/*
 * Shows a user-generated-content form in a WebView, or a menu for attaching media, and sends the
 * result through the platform's email send intent. All input comes from an APUgcData model that
 * the launching code serializes to JSON in the UGC_DATA extra; onCreate reads it back. The first
 * window focus decides the flow, and JavaScript on the form calls back into processFormData. The
 * send-mail menu then leads to the picture and video source menus, which start a gallery chooser
 * or the camera; onActivityResult passes the returned URI to openEmail, which starts the send
 * intent and finishes the activity.
 */
package com.calletro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.model.APUgcData;
import com.calletro.util.serialization.SerializationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * <br>User-generated-content processing activity.
 * <br>Allows display of dynamic HTML form, collects inserted data using Javascript,
 * and sends the data to the provided email address using standard Android email send dialog.
 * <br>In case of empty UGC HTML source, the activity allows sending plain email with
 * option to add an image or a video from camera or from gallery.
 */
public class UGCActivity extends APBaseActivity {
	
	/**
	 * UGC be posted to email - data field.
	 */
	public static final String MAIL_ADDRESS = "address";
	
	/**
	 * UGC be posted to email - subject field.
	 */
	public static final String MAIL_SUBJECT = "subject";
	
	/**
	 * UGC dialog title.
	 */
	public static final String DIALOG_TITLE = "dialog_title";
	
	/**
	 * Intent extra key for the HTML form source.
	 */
	public static final String UGC_HTML = "ugc_html";
	
	/**
	 * Intent extra key holding the JSON-serialized APUgcData that onCreate reads.
	 */
	public static final String UGC_DATA = "ugc_data";
	
	/**
	 * Dialog id for the send-mail menu; ids 1 and 2 are the picture and video source menus in
	 * onCreateDialog.
	 */
	public static final int DIALOG_SEND_MAIL = 0;
	
 WebView webView;
	 
	 String title;
	 String email;
	 String subject;
	 String ugcHtml;

	 /**
	  * Body text for the email; stays empty unless prefilled form data or the JavaScript callback
	  * sets it.
	  */
	 String formData = "";
	 /**
	  * Set on the first focus gain so the form or menu is shown only once, not on every later
	  * focus change.
	  */
	 boolean dataLoaded = false;
	 APUgcData ugcData = null;
	 DialogInterface.OnCancelListener cancelListener;

	 
	 /**
	  * Starts UGCActivity by creating intent and starting the activity.
	  * @param context Activity to launch new activity from.
	  * @param title UGC dialog title.
	  * @param subject Subject of the UCG data email.
	  * @param address Email address UGC data will be sent to.
	  * @param html HTML representation of UCG form.
	  */
	 public static void startUGCActivity(Activity context, String title, String subject, String address, String html) {
		 Intent newActivity = new Intent(context, UGCActivity.class);
		 
		 // Both is the source passed here, which makes onWindowFocusChanged fall through to the
		 // full send-mail menu when the HTML is empty.
		 APUgcData dataModel = new APUgcData();
		 dataModel.setUgc_html(html);
		 dataModel.setTitle(title);
		 dataModel.setSubject(subject);
		 dataModel.setEmail(address);
		 dataModel.setUgc_source(APUgcData.UgcSource.Both);
		 
		 String serialized = SerializationUtils.toJson(dataModel);
		 startUGCActivity(context, serialized);
	 }
	 
	 /**
	  * Starts UGCActivity by creating intent and starting the activity.
	  * @param context Context to launch new activity from.
	  * @param ugcJson APUgcData model serialized as JSON, holding UGC data.
	  */
	 public static void startUGCActivity(Context context, String ugcJson) {
		 Intent newActivity = new Intent(context, UGCActivity.class);
		 newActivity.putExtra(UGC_DATA, ugcJson);
		 context.startActivity(newActivity);
	 }
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output URI, since the activity can be recreated while the camera app
		// is in front.
		if (savedInstanceState != null)
			pendingPhotoUri = savedInstanceState.getParcelable("pending_photo_uri");
        
        setContentView(OSUtil.getLayoutResourceIdentifier("oriented_webview"));
        
        Intent launchData = getIntent();
        
        String ugcDataJson = launchData.getStringExtra(UGC_DATA);
        ugcData = SerializationUtils.fromJson(ugcDataJson, APUgcData.class);
        ugcHtml =  ugcData.getUgc_html();
        title = ugcData.getTitle();
        if(StringUtil.isEmpty(title))
        	title = StringUtil.getTextFromKey("ugc_dialog_title");
        
        subject = ugcData.getSubject();
        email = ugcData.getEmail();
        			
        // Prefilled entries are joined as "key: value" in HashMap key order, with nothing between
        // entries, and the result becomes the email body.
        HashMap<String, String> form_data = ugcData.getForm_data();
        if (form_data != null && form_data.size() > 0) {
        	StringBuilder sb = new StringBuilder();
        	for (String key : form_data.keySet()) {
        		sb.append(key);
        		sb.append(": ");
        		sb.append(form_data.get(key));
        	}
        	
        	formData = sb.toString();
        }
        
   	 	webView = (WebView) this.findViewById(OSUtil.getResourceId("web_view"));
	    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// Once the page loads, binds the element with id form_submit so a click passes
					// the result of getFormValues(), which the loaded HTML must define, to
					// processFormData through the HTMLOUT bridge.
					view.loadUrl("javascript:(function() { " + 
							"document.getElementById('form_submit').onclick = " + 
							"function(){window.HTMLOUT.processFormData(getFormValues());}" + 
							"})()");
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true keeps every navigation inside the form page from loading, so
					// the WebView stays on the form.
					return true;
				}
			});
		// Exposes this activity to the page's JavaScript as window.HTMLOUT; only methods marked
		// @JavascriptInterface are reachable.
		webView.addJavascriptInterface(this, "HTMLOUT");
		
		webView.getSettings().setJavaScriptEnabled(true);
		
	    // Shared by every dialog in onCreateDialog, so backing out of any menu closes the
	    // activity.
	    cancelListener = new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    			finish();
	    		}
	    };
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Runs here rather than in onCreate so the dialog or page is shown once the window is
		// visible; with HTML the form is loaded, otherwise the source setting picks direct mail,
		// the video menu, the picture menu or the full menu.
		if (!dataLoaded) {
			if (!StringUtil.isEmpty(ugcHtml)){ 
				webView.loadDataWithBaseURL(null, escapePercent(ugcHtml), "text/html", "utf-8", null);
			} else if (APUgcData.UgcSource.None.equals(ugcData.getUgc_source())) {
				openEmail(null);
			} else if (APUgcData.UgcSource.Video.equals(ugcData.getUgc_source())) {
				showDialog(2);
			} else if (APUgcData.UgcSource.Photo.equals(ugcData.getUgc_source())) {
				showDialog(1);
			} else {
				showDialog(DIALOG_SEND_MAIL);
			}
			
			dataLoaded = true;
		}			
	}
	
	 public void openEmail(Uri uri) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			
			// Uses the image type whenever a URI is attached, including video URIs.
			emailIntent.setType(uri == null ? "text/html" : "image/jpg");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// The body is parsed as HTML, so markup returned by the form's script is rendered as
			// formatted text.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(formData)); 
			
			if (uri != null)
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			
            AnalyticsAgentUtil.logEvent("UGC From Submitted");
            
            startActivity(emailIntent);
            
			// The activity ends once the email app is started, whether or not the mail is sent.
			finish();
	 }
	 
	 public void openMediaChooser(boolean videoOnly) {
		 Intent intent = new Intent();
		    intent.setType(videoOnly ? "video/*" : "image/*");
		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    // Request code 3 marks a gallery pick for either media type.
		    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3);
	 }
	 
	 public void openCameraView(boolean videoOnly) {
		 Intent cameraIntent = new Intent(videoOnly ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		 
		 if (videoOnly) { 
			 // Quality 0 asks the camera app for low-quality video.
			 cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		 } else {
			 // For photos the target file URI is created first and kept in pendingPhotoUri,
			 // because the camera writes there and onActivityResult reads it back; if no URI can
			 // be made, the extra is left out.
			 pendingPhotoUri = createOutputUri(1);
			 if ( pendingPhotoUri != null )
				 cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
		 }
		 
		 // Request code 1 is a photo capture and 2 a video capture.
		 startActivityForResult(cameraIntent, videoOnly?2:1);
	 }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (resultCode == RESULT_OK) {
     		// Check which request we're responding to
     		if (requestCode == 3 || requestCode == 2) {
     			// Gallery picks and video captures return their content URI in the result intent.
     			Uri dataUri = data.getData();
     			openEmail(dataUri);
     		}    		               	 
     		else {
     			try {				
					// Photo captures are read from the URI stored before the camera started.
					openEmail(pendingPhotoUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
     		}
         }
     }
     
     /**
      * Retrieves content path associated with passed content URI.
      * @param contentUri
      * @return Path to URI content.
      */
     public String getPath(Uri contentUri) {
    	   // Looks up the file path column for the content URI and returns the first row's value.
    	   String[] proj = { MediaStore.Images.Media.DATA };
    	   Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    	   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	   cursor.moveToFirst();
    	   return cursor.getString(column_index);
    }
	 
	 @Override
	 protected Dialog onCreateDialog(int id) {
	 	Dialog dialog = null;

	 	switch (id) {
	 	case DIALOG_SEND_MAIL:
	 		// Item order matters: 0 sends plain mail, 1 opens the picture source menu and 2 the
	 		// video source menu.
	 		final CharSequence[] items = {StringUtil.getTextFromKey("mail_send"), StringUtil.getTextFromKey("mail_attach_picture"), StringUtil.getTextFromKey("mail_attach_video")};
	 		 
	 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 		builder.setTitle(title);
	 		builder.setItems(items, new DialogInterface.OnClickListener() {
	 		    public void onClick(DialogInterface dialog, int item) {
	 		    	if (item == 0) {
	 		    		openEmail(null);
	 		    	} else if (item == 1) {
	 		    		showDialog(1);
	 		    	} else {
	 		    		showDialog(2);
	 		    	}
	 		    }
	 		});
	 		dialog = builder.create();

	 		break;
	 	case 1:
	 		// Item 0 picks from the gallery and item 1 opens the camera.
	 		final CharSequence[] imageSource = {StringUtil.getTextFromKey("mail_select"), StringUtil.getTextFromKey("mail_create")};
	 		 
	 		AlertDialog.Builder imageChoiceBuilder = new AlertDialog.Builder(this);
	 		imageChoiceBuilder.setTitle(StringUtil.getTextFromKey("mail_attach_picture"));
	 		imageChoiceBuilder.setItems(imageSource, new DialogInterface.OnClickListener() {
	 		    public void onClick(DialogInterface dialog, int item) {
	 		    	if (item == 0) {
	 		    		openMediaChooser(false);
	 		    	} else {
	 		    		openCameraView(false);
	 		    	}
	 		    }
	 		});

	 		dialog = imageChoiceBuilder.create();
	 		break;
	 	case 2:
	 		final CharSequence[] videoSource = {StringUtil.getTextFromKey("mail_select"), StringUtil.getTextFromKey("mail_create")};
	 		 
	 		AlertDialog.Builder videoChoiceBuilder = new AlertDialog.Builder(this);
	 		videoChoiceBuilder.setTitle(StringUtil.getTextFromKey("mail_attach_video"));
	 		videoChoiceBuilder.setItems(videoSource, new DialogInterface.OnClickListener() {
	 		    public void onClick(DialogInterface dialog, int item) {
	 		    	if (item == 0) {
	 		    		openMediaChooser(true);
	 		    	} else {
	 		    		openCameraView(true);
	 		    	}
	 		    }
	 		});

	 		dialog = videoChoiceBuilder.create();
	 		break;
	 	default:
	 		break;
	 	}
	 	
	 	dialog.setOnCancelListener(cancelListener);
	 	return dialog;
	 }
	 
	 @JavascriptInterface
	 public void processFormData(String formData) {
		 // Called by the page's script, not on the UI thread, so the view changes below are posted
		 // to it with runOnUiThread.
		 this.formData = formData;
		 
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Hides the form so only the send-mail menu is shown, using the form result as the
				// email body.
				webView.setVisibility(View.GONE);
				showDialog(DIALOG_SEND_MAIL);				
			}
		});
	 }
	 
	/**
	 * URI, if the dialog called for camera
	 */
	private Uri pendingPhotoUri;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("pending_photo_uri", pendingPhotoUri);
	}
	
	/**
	 * A null file from createOutputFile makes Uri.fromFile throw, so the catch returns null and
	 * the camera starts without an output target.
	 */
	private Uri createOutputUri(int type) {
		File mediaFile = createOutputFile(type);
		
		try {
			return Uri.fromFile(mediaFile);
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Exception " + e.getClass().getSimpleName(), e);
			return null;
		}
	}
	
	/**
	 * Returns null when external storage is not writable or the folder cannot be created; for type
	 * 1 it builds a path in the public Pictures folder under Misc, named IMG_ plus a
	 * yyyyMMdd_HHmmss timestamp and .jpg.
	 */
	private File createOutputFile(int type) {
		// Check that the SDCard is mounted
		if (!OSUtil.isExternalStorageWriteable()) {
			return null;
		}

		File mediaStorageDir = null;

		if (type == 1) {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Misc");
		}

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (type == 1) {
			return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		
		return null;
	}
	
	/**
	 * Escapes percent signs so the HTML can be loaded as data.
	 */
	private String escapePercent(String content) {
		// Replaces every literal percent sign with its HTML entity before the markup is passed to
		// the WebView as data.
		return content.replaceAll("%", "&#37;");
	}
}
