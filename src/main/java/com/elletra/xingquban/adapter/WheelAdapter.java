package com.elletra.xingquban.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
	/**
	 * Gets a wheel item by index
	 **/
	public String getItem(int index);

	/**
	 * Gets items count
	 */
	public int getItemsCount();

	/**
	 * Gets maximum item length. 
	 */
	public int getMaximumLength();
}
