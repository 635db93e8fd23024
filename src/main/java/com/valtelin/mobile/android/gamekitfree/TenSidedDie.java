/*
 * Models a ten-sided die that rolls a face from 1 to 10 only when it has a cell view and is
 * unlocked, then redraws it. The type field chooses which image set updateImage uses: type 1 shows
 * the die10 images and any other type shows the die10b images. getValue turns the face into a
 * score, treating type 2 as a tens die. The checkbox in the cell mirrors isUnlocked, and ticking
 * or unticking it changes whether later rolls affect this die.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class TenSidedDie extends Die {
	private Random random;
	/**
	 * Starts as 1, the plain die; setType switches it, and the change is not redrawn until the
	 * next updateImage call.
	 */
	private int type = 1;
	
	public TenSidedDie() {
		sideCount = 10;
		sideUp = 1;
		random = new Random();
	}
	
	public void roll() {
		if(cell != null) {
			if(isUnlocked) {
				// nextInt(10) returns 0–9, so adding 1 gives a face from 1 to 10.
				sideUp = random.nextInt(10) + 1;
				updateImage();
			}
		}
	}
	
	public void updateImage() {
		if(cell != null) {
			CheckBox box = (CheckBox)cell.findViewById(R.id.dieCheckbox);
			box.setChecked(isUnlocked);
			// Replaced on every redraw, so unticking locks this die against later rolls.
			box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setIsUnlocked(isChecked); 
				}
			});
			ImageView img = (ImageView)cell.findViewById(R.id.dieImage);
			// Only type 1 uses the die10 images; types 2, 3 or any other value use the die10b set.
			if(type == 1) {
				switch(sideUp) {
					case 1:
						img.setImageResource(R.drawable.die10_1);
						break;
					case 2:
						img.setImageResource(R.drawable.die10_2);
						break;
					case 3:
						img.setImageResource(R.drawable.die10_3);
						break;
					case 4:
						img.setImageResource(R.drawable.die10_4);
						break;
					case 5:
						img.setImageResource(R.drawable.die10_5);
						break;
					case 6:
						img.setImageResource(R.drawable.die10_6);
						break;
					case 7:
						img.setImageResource(R.drawable.die10_7);
						break;
					case 8:
						img.setImageResource(R.drawable.die10_8);
						break;
					case 9:
						img.setImageResource(R.drawable.die10_9);
						break;
					case 10:
						img.setImageResource(R.drawable.die10_10);
						break;
				}
			}
			else {
				switch(sideUp) {
					case 1:
						img.setImageResource(R.drawable.die10b_1);
						break;
					case 2:
						img.setImageResource(R.drawable.die10b_2);
						break;
					case 3:
						img.setImageResource(R.drawable.die10b_3);
						break;
					case 4:
						img.setImageResource(R.drawable.die10b_4);
						break;
					case 5:
						img.setImageResource(R.drawable.die10b_5);
						break;
					case 6:
						img.setImageResource(R.drawable.die10b_6);
						break;
					case 7:
						img.setImageResource(R.drawable.die10b_7);
						break;
					case 8:
						img.setImageResource(R.drawable.die10b_8);
						break;
					case 9:
						img.setImageResource(R.drawable.die10b_9);
						break;
					case 10:
						img.setImageResource(R.drawable.die10b_10);
						break;
				}
			}
		}
	}
	
	public void setType(int t) {
		type = t;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * If this is a tens die (type 2), a multiple of ten is returned for values from 10 to 90,
	 * and the tenth side is returned as 0.
	 * Otherwise the superclass's getSideUp() is returned.
	 */
	public int getValue() {
		// Worked values: type 2 with face 7 gives 7 × 10 = 70, type 2 with face 10 gives 10 × 0 =
		// 0, and type 1 with face 10 gives 10; a type such as 3 also returns the face unchanged.
		int multiple = 1;
		if(getType() == 2) {
			if(getSideUp() != 10)
				multiple = 10;
			else
				multiple = 0;
		}
		return super.getSideUp() * multiple;
	}
}
