/*
 * Holds the state shared by every die kind: its view cell, face count, face up and unlocked flag.
 * Subclasses set sideCount and supply roll and updateImage.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.view.View;

public abstract class Die
{
	protected View cell;
	protected int sideCount = 0,
				  sideUp;
	protected boolean isUnlocked = true;
	
	public abstract void roll();
	public abstract void updateImage();
	
	public View getCell()
	{
		return this.cell;
	}
	public int getSideCount()
	{
		return this.sideCount;
	}
	public int getSideUp()
	{
		return this.sideUp;
	}
	/**
	 * The score counted toward a total is simply the face up.
	 */
	public int getValue()
	{
		return this.sideUp;
	}
	public boolean isUnlocked()
	{
		return this.isUnlocked;
	}
	public void setCell(View view)
	{
		this.cell = view;
	}
	public void setSideUp(int sideUp)
	{
		this.sideUp = sideUp;
	}
	public void setIsUnlocked(boolean val)
	{
		this.isUnlocked = val;
	}
}
