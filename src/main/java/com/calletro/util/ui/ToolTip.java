/*
 * Builds one shared popup view with four action areas (forward, copy and two share targets) from
 * the "feed_tooltip" layout. getInstance is the entry point: it keeps the last instance in a
 * static field and rebuilds it for a new context. The private constructor inflates the layout,
 * looks up the four containers, then attaches click listeners to them.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;

public class ToolTip extends RelativeLayout {

	/**
	 * Holds the last instance built, together with the context it was built with.
	 */
	private static ToolTip toolTip;
	ViewGroup forwardContainer, copyContainer, facebookShareContainer,twitterShareContainer;
	
	Context mContext;
	
	
	
	/**
	 * Inflation must come before initView, whose lookups search the inflated children, and
	 * initView must come before setClickListeners, which uses the four containers.
	 */
	private ToolTip(Context context){
		super(context);
		this.mContext=context;
		View view = LayoutInflater.from(context).inflate(
				OSUtil.getLayoutResourceIdentifier("feed_tooltip"), this, true);
		
		initView(view);
		setClickListeners();
	}
	
	/**
	 * This constructor inflates nothing and leaves mContext and the containers unset; getInstance
	 * never returns an instance built this way.
	 */
	public ToolTip(Context context, AttributeSet attr){
		super(context,attr);
	}
	
	
	/**
	 * The instance is rebuilt whenever the caller's context differs from the one it was built
	 * with. Not synchronized, so concurrent first calls can each build an instance.
	 */
	public static ToolTip getInstance(Context context){
		
		// Contexts are compared by reference, so a distinct but equal context still builds a new
		// instance.
		if (toolTip == null || toolTip.mContext != context){
			toolTip = new ToolTip(context);
		}
		
		return toolTip;
	}
	
	/**
	 * Ids are resolved by name through OSUtil; a name missing from the layout leaves its field
	 * null.
	 */
	private void initView(View view){
		forwardContainer= (ViewGroup)view.findViewById(OSUtil.getResourceId("forward_container"));
		copyContainer= (ViewGroup)view.findViewById(OSUtil.getResourceId("copy_container"));
		facebookShareContainer= (ViewGroup)view.findViewById(OSUtil.getResourceId("facebook_container"));
		twitterShareContainer= (ViewGroup)view.findViewById(OSUtil.getResourceId("twitter_container")); 
		 
		
	}
	
	// The share actions are currently no-ops.
	private void setClickListeners(){
		forwardContainer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		copyContainer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		
		facebookShareContainer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		
		twitterShareContainer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		
		
		
	}
	
	
	
}
