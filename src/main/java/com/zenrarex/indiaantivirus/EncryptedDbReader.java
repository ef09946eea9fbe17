/*
 * Reads a fixed data file from the app's private files directory, XORs each byte with a repeating
 * key and returns the bytes as an ISO-8859-1 string, which is also kept in the content field. The
 * path's extension is first checked against FileExtensions.documentExtensions. If it is not
 * listed, an error dialog is shown and the earlier content is returned.
 */
package com.zenrarex.indiaantivirus;

import android.app.AlertDialog;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class EncryptedDbReader {

	/**
	 * content outlives each call and starts empty, so a read that fails returns whatever was last
	 * decoded.
	 */
	String prefix = "", content = "";
	private Context context;

	public EncryptedDbReader(Context context) {
		this.context = context;

	}

	private boolean isAllowedExtension(String path) {

		boolean isValid = false;
		// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole path
		// is used.
		String extension = path.substring(path.lastIndexOf(".") + 1,
				path.length());

		if (FileExtensions.documentExtensions.contains(extension
				.toLowerCase(Locale.getDefault())))
			isValid = true;

		return isValid;

	}

	public String readDecryptedDb() {
		if (isAllowedExtension("/data/data/com.zenrarex.indiaantivirus/files/androiddb.dat")) {
			try {

				FileInputStream fis_db = new FileInputStream(
						"/data/data/com.zenrarex.indiaantivirus/files/androiddb.dat");

				// The buffer is sized from available() and filled by a single read call.
				int available = fis_db.available();

				byte[] image = new byte[available];
				fis_db.read(image);

				char[] keys = {};
				int p = 0;

				for (int j = 0; j < image.length; j++) {
					image[j] = (byte) (image[j] ^ keys[p]);
					// The key index wraps modulo 8, so it cycles 0 through 7.
					p = (p + 1) % 8;

					// ISO-8859-1 maps each byte to exactly one char, so the string keeps the byte
					// count.
					content = new String(image, "ISO-8859-1");

				}
				fis_db.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Error!");
			builder.setMessage("/data/data/com.zenrarex.indiaantivirus/files/androiddb.dat directory path is not valid! Please set the .db directory ToolBoxConstant.java class");
			builder.setPositiveButton("", null);
			builder.show();
		}

		return content;

	} 

}
