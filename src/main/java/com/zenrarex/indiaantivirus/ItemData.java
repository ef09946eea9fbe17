package com.zenrarex.indiaantivirus;

/**
 * The Class ItemData.
 * 
 * Holds the data of an item in a list.
 */

public class ItemData {

	/** The name of the item. */
	private String name = "";
	
	/** The path of the item. */
	private String path = "";
	
	/** The package name of the item. */
	private String packageName = "";

	/** This used to return Name.
	 * 
	 * @return name   Used to get Name.
	 */
	public String getName() {
		return name;
	}

	/** This used to set Name.
	 * 
	 * @param name is used to set the value of name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This used to return Path.
	 * 
	 * @return path is used to get Path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * This used to set Path.
	 * 
	 * @param path is used to set the value of path.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * This used to return Package name.
	 * 
	 * @return packageName is used to get Package name.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * This used to Set Package Name.
	 * 
	 * @param packageName is used to set the Package name.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
