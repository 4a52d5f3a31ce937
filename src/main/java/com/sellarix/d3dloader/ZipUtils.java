/*
 * Extracts each entry of a zip archive below a target folder, rebuilding its sub-folders and
 * copying each file through an 8 KB buffer.
 */
package com.sellarix.d3dloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded model archive (the .obj and its images) into its folder.
 */
public class ZipUtils {

	private static final int BUFF_SIZE = 1024 * 8;

	/**
	 * Writes every entry of zipFile below folderPath, keeping the entry's sub-folders.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// The entry name is a path relative to the folder, so an entry a/b.png lands at
				// folder/a/b.png.
				File desFile = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				// Archives need not list folders before their files, so each file's parent folder
				// is made on demand.
				File parent = desFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = new BufferedInputStream(zf.getInputStream(entry));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
				try {
					byte buffer[] = new byte[BUFF_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} finally {
					// Both streams close even if copying fails, and the archive itself closes in
					// the outer finally.
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

}
