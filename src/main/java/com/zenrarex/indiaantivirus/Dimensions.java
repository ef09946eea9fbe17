package com.zenrarex.indiaantivirus;

public class Dimensions {
	
	/** This instance variable is used to store the width. */
	public int width;
	
	/** This instance variable is used to store the height. */
	public int height;

	/**
	 * Instantiates a new dimensions.
	 * 
	 * @param width is used to set the width.
	 * @param height is used to set the height.
	 */
	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
