/*
 * Writes the given files into one ZIP archive at outputPath, copying 2048 bytes at a time, with
 * each file stored under the part of its path after the last slash. Errors are printed and then
 * rethrown to the caller of compress.
 */
package com.zenrarex.indiaantivirus;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileCompressor {
	private String[] files; 
	private String outputPath;
	public FileCompressor(String[] files, String outPutFile){
		this.files = files;
		this.outputPath = outPutFile;
		
	}
	
	public void compress() throws IOException {
		BufferedInputStream origin = null;
		try (FileOutputStream dest = new FileOutputStream(outputPath);
		    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
		        dest))) {
		    byte data[] = new byte[2048];

		    for (int i = 0; i < files.length; i++) {
		    	Log.v("Compress", "Adding: " + files[i]);
		        FileInputStream fi = new FileInputStream(files[i]);
		        origin = new BufferedInputStream(fi, 2048);

		        // Folder names are dropped, so two inputs with the same file name produce a
		        // duplicate entry, which ZipOutputStream rejects with a ZipException.
		        ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
		        out.putNextEntry(entry);
		        int count;

		        while ((count = origin.read(data, 0, 2048)) != -1) {
		          out.write(data, 0, count);
		        }
		        origin.close();
		      }

		      out.close();
		      
		}catch(Exception e) {
		      e.printStackTrace();
		      throw e;
		}finally {
			// Closes the current input file when an exception interrupts its copy loop.
			if (origin != null)
				origin.close();
		}

	}
}
