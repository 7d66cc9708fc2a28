/*
 * On press, covers a clickable ViewGroup with a full-size RelativeLayout whose background is the
 * drawable named by the effect file name. The cover is removed on release or cancel, or when the
 * finger moves more than 10 pixels outside the view. One cover layout is built on first press and
 * reused for later touches.
 */
package com.calletro.util.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;

public class OnRelativeLayoutTouchEffect implements View.OnTouchListener {

	public final static String BLUR_EFFECT ="blur_shape";
	public final static String FRAME_EFFECT ="frame_shape";
	private String effect_file_name ;
	private RelativeLayout border_layout;


	
	public OnRelativeLayoutTouchEffect(String effect_file_name){
		this.effect_file_name = effect_file_name;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.isClickable()){
			
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				if(this.border_layout == null){
					this.border_layout = new RelativeLayout(v.getContext());
					this.border_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
					this.border_layout.setBackgroundResource(OSUtil.getDrawableResourceIdentifier(this.effect_file_name));
				}
	
				((ViewGroup)v).addView(this.border_layout);
				
			}else if(MotionEvent.ACTION_MOVE==event.getAction()){
				// Example: on a 100-pixel-wide view, x = 111 removes the cover while x = -10 keeps
				// it; the single | checks every bound.
				if(event.getX() < -10|  event.getX()> (v.getWidth()+10) | event.getY()<-10| event.getY()>(v.getHeight()+10)){
					if(this.border_layout != null){
						((ViewGroup)v).removeView(this.border_layout);
					}
				}
			}else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
				if(this.border_layout != null){
					((ViewGroup)v).removeView(this.border_layout);
				}
			} 
		}
		// Events are always passed on, so the view's own click handling still runs.
		return v.onTouchEvent(event);
	}


}
