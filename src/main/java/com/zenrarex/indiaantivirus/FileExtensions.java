/*
 * Fixed-size lists of lowercase extensions, written without dots, that group image and document
 * file types.
 */
package com.zenrarex.indiaantivirus;

import java.util.Arrays;
import java.util.List;

public class FileExtensions {

	public static final List<String> imageExtensions = Arrays.asList("jpg", "jpeg", "png");
	public static final List<String> documentExtensions = Arrays.asList("dat", "txt", "db");
}
