/*
 * Holds whether one UI key is visible.
 */
package main;

/**
 * One named key of a UI, shown or hidden.
 */
public class UIKey
{
	boolean visible;

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
