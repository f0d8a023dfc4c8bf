/*
 * A dialog base class that must be opened through openDialog, which finds the hosting Activity,
 * shows the window without taking focus at show time, copies the activity's system UI visibility
 * and, when allowed, switches the activity to sensor orientation. The orientation saved before
 * that switch is restored on dismiss and on detach. Setting a content view adds a hidden helper
 * view that passes configuration, focus and visibility changes to protected hooks that subclasses
 * override. The time of opening is kept, so getTotalDisplayDuration can report whole seconds since
 * then.
 */
package com.cymevia.general.parentalLock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cymevia.general.utils.KPLogger;
import com.cymevia.general.utils.Utils;

public class BaseDialog extends Dialog
{
	private final String TAG = BaseDialog.class.getSimpleName();	
	/**
	 * Starts as UNSPECIFIED, so a restore with no earlier save requests unspecified orientation.
	 */
	protected int mCurrentOrientationState = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	protected Activity mCallingActivity;
	protected boolean mIsWaitingToOpen;
	private boolean mIsAllowedToChangeOrientation;
	/**
	 * Created on the first call and then reused; it is bound to the main looper, so work posted
	 * through it runs on the UI thread, and its own handleMessage ignores messages.
	 */
	private Utils.StaticHandler mStaticHandler;
	/**
	 * Despite the name, this holds the time of the last openDialog in milliseconds, from which
	 * getTotalDisplayDuration subtracts.
	 */
	private long mDisplayDuration;

	protected Utils.StaticHandler getMyHandlerInstance()
	{
		if (mStaticHandler == null)
		{
			mStaticHandler = new Utils.StaticHandler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg){
				}
			};
		}
		return mStaticHandler;
	}

	/**
	 * Exists only to carry the message that show() logs.
	 */
	private class DialogException extends Exception
	{
		private static final long serialVersionUID = 1L;

		@Override
		public String getMessage()
		{
			return "Don't use the show() method\nUse openDialog() instead!";
		}
	}
	
	/**
	 * Not supported, only logs an error; use openDialog() instead
	 */
	@Override
	public void show()
	{
		try 
		{ 
			throw new DialogException();
		}
		catch(Exception exp)
		{
			KPLogger.e(TAG, "Error when trying to open dialog: " + exp.getMessage());
		}
	}	
	
	/**
	 * The other two constructors pass false, so only this one can let the dialog change the
	 * activity's orientation.
	 */
	@SuppressWarnings("SameParameterValue")
	public BaseDialog(Context context, int theme, boolean isAllowedToChangeOrientation)
	{
		super(context, theme);
		initDialog(context, isAllowedToChangeOrientation);
	}		
	
	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
		initDialog(context, false);
	}
	
	public BaseDialog(Context context)
	{
		super(context);
		initDialog(context, false);
	}
	
	private void initDialog(Context context , boolean isAllowedToChangeOrientation)
	{
		try
		{
			if (context != null)
			{
				if (context instanceof Activity)
				{
					mCallingActivity = (Activity)context;
				}
				else if (context instanceof ContextWrapper)
				{
					// Base contexts are followed down to the Activity. With none, mCallingActivity
					// stays null, and openDialog() then does nothing.
					Context baseContext = ((ContextWrapper)context).getBaseContext();
					while (!(baseContext instanceof Activity) && baseContext instanceof ContextWrapper)
						baseContext = ((ContextWrapper)baseContext).getBaseContext();
					if (baseContext instanceof Activity)
						mCallingActivity = (Activity)baseContext;
				}
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
		mIsAllowedToChangeOrientation = isAllowedToChangeOrientation;
		
		// Restores orientation on dismiss only when changes are allowed and the activity is not
		// finishing.
		this.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if ((mCallingActivity != null) && (!mCallingActivity.isFinishing()) && mIsAllowedToChangeOrientation)
				{
					restoreUserOriginalOrientation();
				}
			}
		});
	}	
	
	public void openDialog()
	{
		// Does nothing with no activity, with a finishing activity or when already showing, so
		// calling it again does not reset the open time.
		if ((mCallingActivity != null) && (!mCallingActivity.isFinishing()) && (!isShowing()))
		{
			if (getWindow() != null)
			{
				// The window is not focusable while it is shown and takes the activity's system UI
				// visibility, so showing it does not bring back system bars the activity hid;
				// focus is given back right after show.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				getWindow().getDecorView().setSystemUiVisibility(mCallingActivity.getWindow().getDecorView().getSystemUiVisibility());
			}
			mDisplayDuration = System.currentTimeMillis();
			super.show(); 
			if (getWindow() != null)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		    WindowManager wm = (WindowManager) mCallingActivity.getSystemService(Context.WINDOW_SERVICE);
		    // Pushes the window's current attributes, including the cleared flag, to the window
		    // manager for the already-added window.
		    wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
			if (mIsAllowedToChangeOrientation)
			{
				// Saved before switching to SENSOR, so the restore returns the orientation the
				// activity had requested before.
				saveUserOriginalOrientation();
				mCallingActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}			
		}
	}
	
	public void closeDialog()
	{
		if ((mCallingActivity != null) && (!mCallingActivity.isFinishing()))
		{
			dismiss();
		}
	}
	
	public boolean getIsCanOpen()
	{
		return false;
	}
	
	/**
	 * Whole seconds since the last openDialog, truncated: opened at 10,000 ms and called at 12,999
	 * ms gives 2999 / 1000 = 2.
	 */
	public int getTotalDisplayDuration()
	{
		long currentDisplayDuration = System.currentTimeMillis() - mDisplayDuration;		
		// convert to seconds
		currentDisplayDuration /= 1000;
		return (int)currentDisplayDuration;
	}	
	
	/**
	 * On dialog orientation changed
	 * @param isPortrait - is the current orientation is Portrait
	 */
	protected void onDialogOrientationChange(boolean isPortrait){}	
	/**
	 * On dialog focus changed
	 * @param hasFocus - does the dialog has focus now
	 */
	protected void onDialogFocusChange(boolean hasFocus){}	
	/**
	 * On dialog visibility changed
	 * @param visibility - actual visibility 
	 */
	protected void onDialogVisibilityChange(int visibility){}
	
	/**
	 * On dialog window visibility changed
	 * @param isVisible - is dialog <b>window</b> visible
	 */
	protected void onDialogWindowVisibilityChange(boolean isVisible){}
	
	/**
	 * Helper view to monitor dialog events
	 *
	 */
	public class ConfigurationHelperView extends View{

		public ConfigurationHelperView(Context context) {
			super(context);
		}
		
		@Override
		protected void onConfigurationChanged(Configuration newConfig)
		{
			super.onConfigurationChanged(newConfig);
			// Only landscape is reported as not portrait; any other value, undefined included, is
			// reported as portrait.
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				onDialogOrientationChange(false);
			}else{
				onDialogOrientationChange(true);
			}
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			onDialogFocusChange(hasWindowFocus);
		}
		
		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			onDialogVisibilityChange(visibility);
		}
		
		@Override
		protected void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);
			// VISIBLE maps to true, and GONE and INVISIBLE both map to false.
			if(visibility == VISIBLE){
				onDialogWindowVisibilityChange(true);
			}else if(visibility == GONE){
				onDialogWindowVisibilityChange(false);
			}else if(visibility == INVISIBLE){
				onDialogWindowVisibilityChange(false);
			}
		}
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initConfigurationHelperView(view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initConfigurationHelperView(view);
	}
	
	/**
	 * The helper is added only when the content view is a ViewGroup; otherwise none of the hooks
	 * are called.
	 */
	private void initConfigurationHelperView(View view){
		if(view instanceof ViewGroup){
			((ViewGroup)view).addView(new ConfigurationHelperView(getContext()));
		}
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Also restores on detach, so a window removed without the dismiss listener running still
		// returns the orientation; when both run, the same saved value is simply requested twice.
		if (mIsAllowedToChangeOrientation)
		{
			restoreUserOriginalOrientation();
		}		
	}	
	
	/**
	 * Set the orientation to back to user original state
	 */
	public void restoreUserOriginalOrientation()
	{		
		mCallingActivity.setRequestedOrientation(mCurrentOrientationState);
	}
	
	/**
	 * Save the user orientation
	 */
	public void saveUserOriginalOrientation()
	{
		if ((mCallingActivity != null) && (!mCallingActivity.isFinishing()))
		{
			// Reads the orientation the activity requested, not the current physical one.
			mCurrentOrientationState = mCallingActivity.getRequestedOrientation();
		}
	}	
}
