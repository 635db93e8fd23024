/*
 * Models a two-sided die. roll picks side 1 or 2 at random, but only when a cell is attached and
 * the die is unlocked. updateImage then shows the matching coin face and binds the cell's checkbox
 * to the unlocked flag.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class Coin extends Die
{
	private Random random;
	
	public Coin()
	{
		this.sideCount = 2;
		sideUp = 1;  // 1 is tails; 2 is heads
		
		random = new Random();
	}

	@Override
	public void roll()
	{
		if(this.cell != null && isUnlocked)
		{
			// nextInt(2) gives 0 or 1, and adding 1 gives 1 or 2, the only values the image switch
			// below handles.
			this.sideUp = random.nextInt(2) + 1;  // 1 - 2
			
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
			// Each call sets a fresh listener, replacing the one attached by any earlier call, so
			// ticking or clearing the box toggles whether later rolls change this coin.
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
				case 1: img.setImageResource(R.drawable.coin_tails); break;
				case 2: img.setImageResource(R.drawable.coin_heads); break;
			}
		}
	}
}
