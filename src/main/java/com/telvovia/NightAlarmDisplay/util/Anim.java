/*
 * Static helpers that start view animations: alpha changes, pixel or size-relative slides and
 * fades, plus slides applied to a group's children through a LayoutAnimationController. Each
 * method builds the animation and attaches a listener whose end callback sets the final state:
 * alpha, visibility or a posted Runnable. It then starts the animation and invalidates the view
 * and, where it can, the view's parent. View animations don't change the view's own position or
 * alpha, which is why the end state is set explicitly.
 */
package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.app.Consts;

public class Anim {
	
	/**
	 * Animates an ImageView between two alpha fractions (0 to 1) over timeMs and leaves the image
	 * at toAlpha afterwards.
	 */
	public static void setAnimAlpha(
			final ImageView panel, 
			final int timeMs,  
			float fromAlpha, 
			final float toAlpha, 
			Context ctx)
	{
		AnimationSet animSet = new AnimationSet(true);
		
		// the animation's alpha multiplies the image alpha, so the image is made opaque first
		panel.setAlpha(Consts.MAX_ALPHA);
		panel.invalidate();
		// fully invisible start: start from an almost zero alpha
		if(fromAlpha <= 0) {
			fromAlpha = 0.01f;
		}
		Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(timeMs);
	    anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation's alpha no longer applies once it ends, so the image alpha itself
				// is set; for example, toAlpha 0.5 gives Math.round(0.5 * MAX_ALPHA).
				panel.setAlpha(Math.round(toAlpha*Consts.MAX_ALPHA));
			}
		});
		panel.setAnimation(anim);
		panel.invalidate();
		
		// getParent can be null or something other than a ViewGroup; the resulting exception is
		// only logged, and the animation still runs.
		try {
			((ViewGroup)panel.getParent()).invalidate();
        }catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't invalidte view parent while fade animaiton");
        }
	}
	
	/**
	 * no additional action at the end 
	 * */
	public static void translateBy(
			final View panel, 
			final Point from, 
			final Point to, 
			final int timeMs,  
			Context ctx)
	{
		translateBy( panel, from, to, timeMs, 
  			new Runnable() {
				@Override
				public void run() {
					
				}
		 	},
		 	ctx);
	}
	
	/**
	 * Slides the view by pixel offsets measured from its laid-out position; for example, from
	 * (0,0) to (100,0) moves it 100 px right over timeMs.
	 */
	public static void translateBy(
			final View panel, 
			final Point from, 
			final Point to, 
			final int timeMs,  
			final Runnable atTheEnd, 
			Context ctx)
	{
		AnimationSet animSet = new AnimationSet(true);
		Animation anim = new TranslateAnimation(
			from.x,
			to.x,
			from.y,
			to.y
		);
		anim.setDuration(timeMs);
	    anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// The end action is posted through a Handler on the current thread's looper, so it
			// runs after this callback returns rather than inside it.
			@Override
			public void onAnimationEnd(Animation animation) {
				// at the end - use this listener and run your method this way:
				new Handler().post(atTheEnd);
			}
		});
		panel.setAnimation(anim);
		panel.invalidate();
		
		try {
			((ViewGroup)panel.getParent()).invalidate();
        }catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't invalidte view parent while translate animaiton");
        }
	}
	
	/**
	 * Shows the panel and slides its children down from above.
	 * */
	public static void setAnimSlideDown(
			final ViewGroup panel, 
			Context ctx)
	{
		// Each child slides from one of its own heights above down to its place in 200 ms. The
		// 0.25 delay starts each child a quarter of the duration (50 ms) after the previous one.
		AnimationSet animSet = new AnimationSet(true);
		Animation slideDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -1f, 
				Animation.RELATIVE_TO_SELF, 0.0f
			);
		slideDown.setDuration(200);
	    slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		animSet.addAnimation(slideDown);
		
		LayoutAnimationController controller = new LayoutAnimationController(animSet, 0.25f);
		// Visibility is set before the controller so the children can be seen while they slide in.
		panel.setVisibility(View.VISIBLE);
		panel.setLayoutAnimation(controller);
		panel.invalidate();
	}
		
	/**
	 * Reverse of setAnimSlideDown: children slide from their place up by one of their own heights,
	 * with the same 50 ms stagger. The listener sets the panel GONE when the slide ends.
	 */
	public static void setAnimSlideUp(
			final ViewGroup panel, 
			Context ctx)
	{
		AnimationSet animSet = new AnimationSet(true);
		Animation slideUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -1f 
			);
		slideUp.setDuration(200);
	    slideUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				panel.setVisibility(View.GONE);
			}
		});
		animSet.addAnimation(slideUp);
		
		LayoutAnimationController controller = new LayoutAnimationController(animSet, 0.25f);
		panel.setLayoutAnimation(controller);
		panel.invalidate();
	}
	
	/**
	 * Slides one view vertically by fractions of its own height; for example, fromPos 1 and
	 * finalPos 0 bring it up into place from one height below. With hideAtEnd it is set GONE
	 * afterwards. A null panel or context is only logged.
	 */
	public static void setAnimSlideVertical(
			final View panel, 
			float fromPos,
			float finalPos,
			final int timeMs, 
			final boolean hideAtEnd,
			Context ctx)
	{
		if(panel == null || ctx == null)
		{
			Log.e(Consts.LOG_TAG, "Can't animate - there is no panel or context");
			return;
		}
		
		AnimationSet animSet = new AnimationSet(true);
		Animation slide;
		
		slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, fromPos, 
				Animation.RELATIVE_TO_SELF, finalPos
			);
		
		// The view is made visible before animating so a hidden panel can slide in.
		panel.setVisibility(View.VISIBLE);
		
		slide.setDuration(timeMs);
	    slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(hideAtEnd)
					panel.setVisibility(View.GONE);
			}
		});
		panel.setAnimation(slide);
		
		panel.invalidate();
		
		try {
			((ViewGroup)panel.getParent()).invalidate();
        }catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't invalidte view parent while translate animaiton");
        }
	}
	
	/**
	 * Works like setAnimSlideVertical, but moves by fractions of width. It runs on the group's
	 * children through a layout controller with the 0.25 stagger, rather than on the panel itself.
	 */
	public static void setAnimSlideHorizontal(
			final ViewGroup panel, 
			float fromPos,
			float finalPos,
			final int timeMs, 
			final boolean hideAtEnd,
			Context ctx)
	{
		if(panel == null || ctx == null)
		{
			Log.e(Consts.LOG_TAG, "Can't animate - there is no panel or context");
			return;
		}
		
		AnimationSet animSet = new AnimationSet(true);
		Animation slide;
		
		slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromPos, 
				Animation.RELATIVE_TO_SELF, finalPos, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f 
			);
		
		panel.setVisibility(View.VISIBLE);
		
		slide.setDuration(timeMs);
	    slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(hideAtEnd)
					panel.setVisibility(View.GONE);
			}
		});
		animSet.addAnimation(slide);
		
		LayoutAnimationController controller = new LayoutAnimationController(animSet, 0.25f);
		panel.setLayoutAnimation(controller);
		panel.invalidate();
	}
	
	/**
	 * Fades the panel in or out; after fading out the panel is hidden.
	 * */
	public static void setAnimFade(
			final View panel, 
			boolean fadeToVisible, 
			int duration,
			Context ctx)
	{
		// fadeToVisible picks 0 to 1 or 1 to 0 over duration ms. The panel is made visible first
		// in both cases so the fade shows, and only a fade-out ends with GONE.
		AnimationSet animSet = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		if(!fadeToVisible)
			fade = new AlphaAnimation(1.0f, 0.0f);
		// Copied to a final local so the listener can read it.
		final boolean fadeIn = fadeToVisible;
		
		panel.setVisibility(View.VISIBLE);
		
		fade.setDuration(duration);
	    fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(fadeIn)
					panel.setVisibility(View.VISIBLE);
				else
					panel.setVisibility(View.GONE);
			}
		});
		animSet.addAnimation(fade);
		panel.setAnimation(animSet);
		panel.invalidate();
		
		try {
			((ViewGroup)panel.getParent()).invalidate();
        }catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't invalidte view parent while fade animaiton");
        }
	}
	
}
