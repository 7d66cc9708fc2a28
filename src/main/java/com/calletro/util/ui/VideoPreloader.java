/*
 * Loading overlay that shows an animated progress image and, when a Playable is given, up to two
 * title lines describing it. start(Playable) picks a name and description by the playable's type,
 * fills the titles, then calls start(). pause hides only the animation, while stop also hides the
 * overlay. The indicator is looked up again on each use, and its AnimationDrawable is cached on
 * first use.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class VideoPreloader extends RelativeLayout {

	protected Activity mActivity;
	protected ImageView progressIndicator;
	
	AnimationDrawable progressAnimation;

	
	
	public VideoPreloader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or construction throws ClassCastException.
		mActivity = (Activity) context;
	}

	public void start() {
		setVisibility(View.VISIBLE);
		if ((getProgressIndicator() != null) ){
			getProgressIndicator().setVisibility(View.VISIBLE);
			getProgressAnimation().start();
		}
		
	}
	
	/**
	 * A channel is described by its next program and that program's category. A VOD item uses its
	 * own name and show name. Any other playable describes itself. A null playable reaches the
	 * last branch and throws.
	 */
	public void start(Playable playable) {
			
		String name;
		String description;
		
		if (playable instanceof APChannel){
			APProgram program =((APChannel)playable).getNext_program();
			
			if (program != null){
				name = program.getName();
				APCategory category = program.getShowCategory();
				if (category != null){
					description = category.getName();	
				}else{
					description = null;
				}
			}else{
				name = null;
				description = null;
			}			
			
		}else if (playable instanceof APVodItem){		
			name = ((APVodItem)playable).getName();
			description = ((APVodItem)playable).getShow_name();	
		}else{
			name = playable.getPlayableName();
			description = playable.getPlayableDescription();	
		}
		
		
		TextView firstTitle = (TextView) findViewById(OSUtil.getResourceId("first_title"));	 
		TextView secondTitle = (TextView) findViewById(OSUtil.getResourceId("second_title"));
		
		// A title is only ever made visible here, never hidden, so one left visible by an earlier
		// call keeps its old text when the new value is empty.
		if ((firstTitle != null) && (!StringUtil.isEmpty(name))){
			firstTitle.setVisibility(View.VISIBLE);
			firstTitle.setText(name);
		}
		
		if ((secondTitle != null) && (!StringUtil.isEmpty(description))){
			secondTitle.setVisibility(View.VISIBLE);
			secondTitle.setText(description);
		}
		start();
	}
	
	public void pause() {
		if (getProgressIndicator() != null ){
			// Reads the field directly, relying on getProgressIndicator just above having
			// refreshed it.
			progressIndicator.setVisibility(View.GONE);
			getProgressAnimation().stop();
		}	
	}
	

	/**
	 * Stops the animation before hiding the indicator, then hides the whole overlay.
	 */
	public void stop() {
		if (getProgressIndicator() != null ){
			getProgressAnimation().stop();
			getProgressIndicator().setVisibility(View.GONE);
		}		
		setVisibility(View.GONE);
	}
	
	
	/**
	 * Looks the view up again on every call and stores the result in progressIndicator.
	 */
	private ImageView getProgressIndicator(){
		progressIndicator = (ImageView) findViewById(OSUtil.getResourceId("progress_indicator"));	
		return progressIndicator;
	}


	/**
	 * Callers reach this only after checking that the indicator exists. The cast requires the
	 * image's drawable to be an AnimationDrawable. Once cached, that drawable is reused even if
	 * the image's drawable changes.
	 */
	private AnimationDrawable getProgressAnimation(){
		
		if (progressAnimation == null){
			progressAnimation  = (AnimationDrawable) getProgressIndicator().getDrawable();
		}
		return progressAnimation;
	}
}
