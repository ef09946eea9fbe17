package com.zenrarex.indiaantivirus;

/**
 * The Class ComponentInfo.
 * 
 * Stores the class name of an application component.
 */

public class ComponentInfo {
	
	/** This instance variable is used to store the class name. */
	public String className;
	
	/**
	 * Instantiates a new component info.
	 * 
	 * @param className is used to set the class name.
	 */
	public ComponentInfo(String className) {
		this.className = className;
	}
}
