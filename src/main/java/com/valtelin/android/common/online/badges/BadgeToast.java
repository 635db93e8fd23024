/*
 * Shows a badge-unlocked toast with a bold title above the badge name. It keeps the toast on
 * screen longer by showing the same short toast several times from a background thread.
 */
package com.valtelin.android.common.online.badges;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Creates a high-timer toast for badge-award notifications.
 *
 */
public class BadgeToast extends Toast {
	private Context context;
	private Badge badge;
	
	public BadgeToast(Context context, Badge badge) {
		super(context);
		this.context = context;
		this.badge = badge;
		setDuration(Toast.LENGTH_SHORT); 
	}
	
	public void show() {
		TextView title = new TextView(context);
		title.setText("Badge Unlocked!");
		title.setTypeface(Typeface.DEFAULT_BOLD);
		
		TextView name = new TextView(context);
		name.setText(badge.getName());
		
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setBackgroundResource(android.R.drawable.toast_frame);
		outerLayout.addView(title);
		outerLayout.addView(name);
		
		// The custom view must be in place before fireLongToast calls the base show.
		super.setView(outerLayout);
		fireLongToast();
	}
	
	/**
	 * Fire a long toast by making repeated short toasts
	 */
	private void fireLongToast() {
		Thread t= new Thread() {
			public void run() {
				int count = 0;
				while (true) {
					try {
						BadgeToast.super.show();
						// The loop shows the toast three times, 1850 ms apart. count reaches 3
						// after the third show and sleep, so the sequence lasts about 5.5 seconds.
						// An exception, such as an interrupt during sleep, ends the loop early.
						sleep(1850);
						
						if (++count >= 3) {
							break;
						}
					
					} catch (Exception e) {
						break;
					}
				}
			}
		};
		t.start();
	}
}
