/*
 * Models an eight-sided die. roll draws a face from 1 to 8 and redraws it, but only once a cell is
 * attached and the checkbox leaves it unlocked. updateImage syncs the checkbox with the unlocked
 * flag and picks the image matching the face up.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Random;

public class EightSidedDie extends Die
{
	private Random random;
	
	public EightSidedDie()
	{
		this.sideCount = 8;
		sideUp = 1;  // 1 - 8
		
		random = new Random();
	}

	@Override
	public void roll()
	{
		// A die with no cell or a locked die keeps its face, so only unlocked, drawn dice change
		// on a roll.
		if(this.cell != null && isUnlocked)
		{
			// nextInt(8) gives 0 to 7, so adding 1 maps it onto faces 1 to 8; for example, a draw
			// of 7 becomes face 8.
			this.sideUp = random.nextInt(8) + 1;  // 1 - 8
			
			updateImage();
		}		
	}
	@Override
	public void updateImage()
	{
		if(this.cell != null)
		{
			CheckBox checkBox = (CheckBox) this.cell.findViewById(R.id.dieCheckbox);
			// The checkbox is set from the flag before the new listener is attached, so the box
			// mirrors the current lock state.
			checkBox.setChecked(isUnlocked);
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
				case 1: img.setImageResource(R.drawable.die8_1); break;
				case 2: img.setImageResource(R.drawable.die8_2); break;
				case 3: img.setImageResource(R.drawable.die8_3); break;
				case 4: img.setImageResource(R.drawable.die8_4); break;
				case 5: img.setImageResource(R.drawable.die8_5); break;
				case 6: img.setImageResource(R.drawable.die8_6); break;
				case 7: img.setImageResource(R.drawable.die8_7); break;
				case 8: img.setImageResource(R.drawable.die8_8); break;
			}
		}
	}
}
