/*
 * Models a twelve-sided die that, when rolled while it has a cell view and is unlocked, picks a
 * face from 1 to 12 and redraws it. updateImage sets the checkbox from isUnlocked and installs a
 * listener that writes the box back into the lock state. It then shows the die12 image for the
 * current face.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class TwelveSidedDie extends Die {
	private Random random;
	
	public TwelveSidedDie() {
		sideCount = 12;
		sideUp = 1;
		random = new Random();
	}
	
	public void roll() {
		if(cell != null) {
			if(isUnlocked) {
				// nextInt(12) returns 0–11, so adding 1 gives a face from 1 to 12.
				sideUp = random.nextInt(12) + 1;
				updateImage();
			}
		}
	}
	
	public void updateImage() {
		if(cell != null) {
			CheckBox box = (CheckBox)cell.findViewById(R.id.dieCheckbox);
			box.setChecked(isUnlocked);
			// A new listener is attached on each redraw, replacing the previous one.
			box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setIsUnlocked(isChecked); 
				}
			});
			ImageView img = (ImageView)cell.findViewById(R.id.dieImage);
			// A face outside 1–12 matches no case and leaves the old image in place.
			switch(sideUp) {
				case 1:
					img.setImageResource(R.drawable.die12_1);
					break;
				case 2:
					img.setImageResource(R.drawable.die12_2);
					break;
				case 3:
					img.setImageResource(R.drawable.die12_3);
					break;
				case 4:
					img.setImageResource(R.drawable.die12_4);
					break;
				case 5:
					img.setImageResource(R.drawable.die12_5);
					break;
				case 6:
					img.setImageResource(R.drawable.die12_6);
					break;
				case 7:
					img.setImageResource(R.drawable.die12_7);
					break;
				case 8:
					img.setImageResource(R.drawable.die12_8);
					break;
				case 9:
					img.setImageResource(R.drawable.die12_9);
					break;
				case 10:
					img.setImageResource(R.drawable.die12_10);
					break;
				case 11:
					img.setImageResource(R.drawable.die12_11);
					break;
				case 12:
					img.setImageResource(R.drawable.die12_12);
					break;
			}
		}
	}
}
