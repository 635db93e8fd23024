/*
 * Models a twenty-sided die that rolls only when it has a cell view to draw into and is unlocked.
 * Each roll picks a face from 1 to 20 and calls updateImage. updateImage ticks the cell's checkbox
 * to match isUnlocked, attaches a listener that writes changes back through setIsUnlocked, and
 * shows the die20 image for the face. The starting face is 1, so a die drawn before its first roll
 * shows the image for one.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class TwentySidedDie extends Die {
	private Random random;
	
	public TwentySidedDie() {
		sideCount = 20;
		sideUp = 1;
		random = new Random();
	}
	
	public void roll() {
		if(cell != null) {
			if(isUnlocked) {
				// nextInt(20) returns 0–19, so adding 1 gives a face from 1 to 20 with equal
				// chance.
				sideUp = random.nextInt(20) + 1;
				updateImage();
			}
		}
	}
	
	public void updateImage() {
		// Without a cell there is no view to update, so the call does nothing.
		if(cell != null) {
			CheckBox box = (CheckBox)cell.findViewById(R.id.dieCheckbox);
			box.setChecked(isUnlocked);
			// Replaced on every redraw, so only one listener drives the lock state.
			box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setIsUnlocked(isChecked); 
				}
			});
			ImageView img = (ImageView)cell.findViewById(R.id.dieImage);
			// Each face from 1 to 20 has its own image; any other value leaves the image
			// unchanged.
			switch(sideUp) {
				case 1:
					img.setImageResource(R.drawable.die20_1);
					break;
				case 2:
					img.setImageResource(R.drawable.die20_2);
					break;
				case 3:
					img.setImageResource(R.drawable.die20_3);
					break;
				case 4:
					img.setImageResource(R.drawable.die20_4);
					break;
				case 5:
					img.setImageResource(R.drawable.die20_5);
					break;
				case 6:
					img.setImageResource(R.drawable.die20_6);
					break;
				case 7:
					img.setImageResource(R.drawable.die20_7);
					break;
				case 8:
					img.setImageResource(R.drawable.die20_8);
					break;
				case 9:
					img.setImageResource(R.drawable.die20_9);
					break;
				case 10:
					img.setImageResource(R.drawable.die20_10);
					break;
				case 11:
					img.setImageResource(R.drawable.die20_11);
					break;
				case 12:
					img.setImageResource(R.drawable.die20_12);
					break;
				case 13:
					img.setImageResource(R.drawable.die20_13);
					break;
				case 14:
					img.setImageResource(R.drawable.die20_14);
					break;
				case 15:
					img.setImageResource(R.drawable.die20_15);
					break;
				case 16:
					img.setImageResource(R.drawable.die20_16);
					break;
				case 17:
					img.setImageResource(R.drawable.die20_17);
					break;
				case 18:
					img.setImageResource(R.drawable.die20_18);
					break;
				case 19:
					img.setImageResource(R.drawable.die20_19);
					break;
				case 20:
					img.setImageResource(R.drawable.die20_20);
					break;
			}
		}
	}
}
