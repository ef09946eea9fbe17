/*
 * Extracts every entry of a ZIP archive under a destination directory, which is created when the
 * object is built. Entry names are appended directly to destinationDir, so it is passed with a
 * trailing separator. Before writing, isInsideDestination canonicalizes both paths and skips
 * entries that resolve outside the base. Any exception ends extraction and is only logged, so
 * files already written stay in place.
 */
package com.zenrarex.indiaantivirus;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDecompressor {
	  private String zipPath; 

	  private String destinationDir; 

	  public FileDecompressor(String zipName, String destinationDirectory) {
	    zipPath = zipName;
	    destinationDir = destinationDirectory;

	    createDirectory("");
	  }

	  private void createDirectory(String dirName) {
	    File f = new File(destinationDir + dirName);

	    if (f.isDirectory() == false) 
	      f.mkdirs();
	  }

	  private boolean isInsideDestination(String entryName) throws IOException {
	    String basePath = new File(destinationDir).getAbsoluteFile().getCanonicalPath();
	    String targetPath = new File(destinationDir + entryName).getAbsoluteFile().getCanonicalPath();
	    // The separator is added only when destinationDir is empty or ends in one; with
	    // "/sdcard/out/", "docs/a.txt" resolves to "/sdcard/out/docs/a.txt" and passes, while
	    // "../a.txt" resolves to "/sdcard/a.txt" and fails.
	    if (destinationDir.length() == 0 || destinationDir.endsWith("/") || destinationDir.endsWith(File.separator)) {
	      if (!basePath.endsWith(File.separator))
	        basePath = basePath + File.separator;
	    }
	    return targetPath.startsWith(basePath);
	  }

	  public void extract() {
	    try (FileInputStream fis = new FileInputStream(zipPath);
	         ZipInputStream zis = new ZipInputStream(fis)) {
	      ZipEntry ze = null;

	      while ((ze = zis.getNextEntry()) != null) {
	        Log.v("Decompress", "Unzipping " + ze.getName());

	        if (!isInsideDestination(ze.getName())) {
	          Log.w("Decompress", "Skipping entry outside destination: " + ze.getName());
	          zis.closeEntry();
	          continue;
	        }
	        
	        if (ze.isDirectory()) {
	         
	          createDirectory(ze.getName());
	        }
	        else {
	          File outFile = new File(destinationDir + ze.getName());
	          // Parent folders are created here because an archive may list a file before its
	          // directory entry, or without one.
	          outFile.getAbsoluteFile().getParentFile().mkdirs();
	          try (FileOutputStream fout = new FileOutputStream(outFile)) {
	            for (int c = zis.read(); c != -1; c = zis.read()) {
	              fout.write(c);
	            }
	          }

	          zis.closeEntry();
	        }
	      }
	    }
	    catch(Exception e) {
	      Log.e("Decompress", "unzip", e);
	    }
	  }
	}
