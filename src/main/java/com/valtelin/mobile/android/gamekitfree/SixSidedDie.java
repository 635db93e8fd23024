/*
 * Models a six-sided die that, when rolled while it has a cell view and is unlocked, picks a face
 * from 1 to 6 and redraws it. updateImage shows the matching die image and syncs the cell's
 * checkbox with isUnlocked. Unticking the checkbox locks the die, so later rolls keep its face.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class SixSidedDie extends Die {
	private Random random;
	
	public SixSidedDie() {
		sideCount = 6;
		sideUp = 1;
		random = new Random();
	}
	
	public void roll() {
		if(cell != null) {
			if(isUnlocked) {
				// nextInt(6) returns 0–5, so adding 1 gives a face from 1 to 6.
				sideUp = random.nextInt(6) + 1;
				updateImage();
			}
		}
	}
	
	public void updateImage() {
		if(cell != null) {
			CheckBox box = (CheckBox)cell.findViewById(R.id.dieCheckbox);
			box.setChecked(isUnlocked);
			// Each redraw replaces the checkbox listener, so one tick toggles the lock for this
			// die.
			box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setIsUnlocked(isChecked); 
				}
			});
			ImageView img = (ImageView)cell.findViewById(R.id.dieImage);
			// Any value outside 1–6 matches no case and leaves the previous image shown.
			switch(sideUp) {
				case 1:
					img.setImageResource(R.drawable.die6_1);
					break;
				case 2:
					img.setImageResource(R.drawable.die6_2);
					break;
				case 3:
					img.setImageResource(R.drawable.die6_3);
					break;
				case 4:
					img.setImageResource(R.drawable.die6_4);
					break;
				case 5:
					img.setImageResource(R.drawable.die6_5);
					break;
				case 6:
					img.setImageResource(R.drawable.die6_6);
					break;
			}
		}
	}
}
