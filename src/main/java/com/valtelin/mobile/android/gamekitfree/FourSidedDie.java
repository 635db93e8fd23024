/*
 * Models a four-sided die. roll draws a face from 1 to 4 and redraws it, but only when a cell is
 * attached and the die is unlocked. updateImage ties the checkbox to the unlocked flag and shows
 * the image for the face up.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class FourSidedDie extends Die
{
	private Random random;
	
	public FourSidedDie()
	{
		this.sideCount = 4;
		sideUp = 1;  // 1 - 4
		
		random = new Random();
	}

	@Override
	public void roll()
	{
		if(this.cell != null && this.isUnlocked)
		{
			// nextInt(4) gives 0 to 3, and adding 1 yields faces 1 to 4; a draw of 0 becomes face
			// 1.
			this.sideUp = random.nextInt(4) + 1;  // 1 - 4
			
			updateImage();
		}		
	}
	@Override
	public void updateImage()
	{
		if(this.cell != null)
		{
			CheckBox checkBox = (CheckBox) this.cell.findViewById(R.id.dieCheckbox);
			checkBox.setChecked(isUnlocked);
			// Clearing the box sets isUnlocked to false, which makes roll skip this die.
			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					setIsUnlocked(isChecked);
				}				
			});
			
			ImageView img = (ImageView) this.cell.findViewById(R.id.dieImage);
			
			// Set image based on value of sideUp:
			switch(this.sideUp)
			{
				case 1: img.setImageResource(R.drawable.die4_1); break;
				case 2: img.setImageResource(R.drawable.die4_2); break;
				case 3: img.setImageResource(R.drawable.die4_3); break;
				case 4: img.setImageResource(R.drawable.die4_4); break;
			}
		}
	}
}
