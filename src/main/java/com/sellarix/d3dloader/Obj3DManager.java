/*
 * Keeps downloaded 3D models in a base folder under the app's files directory, one subfolder per
 * object id. fetchObjPath resolves that subfolder through path. Only when the subfolder is absent
 * does it download the archive, save it inside the subfolder and unzip it there. It then scans the
 * subfolder for a file ending in "obj". path checks every id so the resolved folder lies below the
 * base folder.
 */
package com.sellarix.d3dloader;

import com.sellarix.R;
import com.sellarix.application.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipException;

public class Obj3DManager
{
    public static String basePath() {
    	File fileDir = new File(Global.getInstance().getFilesDir() + Global.getInstance().getString(R.string.kObjDir));
    	if (!fileDir.exists()) {
    		fileDir.mkdirs();
		}
    	return fileDir.toString();
    }
    
	public static String path(String objid) {
		String basePath = basePath();
		String path = basePath + "/" + objid;
		// Rejects ids such as "../x" whose canonical path leaves the base folder.
		if (!isInsideBase(basePath, path)) {
			throw new IllegalArgumentException("Invalid object id: " + objid);
		}
		return path;
	}

	private static boolean isInsideBase(String basePath, String path) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Requiring the separator after the base fails a sibling such as the base name plus
			// "2". It also fails an empty or "." id, which resolves to the base itself. An
			// IOException counts as outside, so path throws.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static boolean isExists(String objid) {
		String filepath = path(objid);
		File file = new File(filepath);
		return file.exists();
	}

	public static String fetchObjPath(String objid) throws Exception {
		String path = path(objid);
		if (!isExists(objid)) {
			String fullpath = Global.getInstance().getkBaseURL()
					+ "file?key=" + objid;
			URL url = new URL(fullpath);

			// Only a connect timeout is set, and the whole response is held in memory before it is
			// written to disk.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);

			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			inStream.close();
			conn.disconnect();
			byte[] data = bos.toByteArray();
			File filepath = new File(path);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
			File file = new File(path + "/" + Global.getInstance().getString(R.string.kObjZip));
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			try {
				// ZipException extends IOException, so this catch covers both.
				unzip(file.getPath(), path);
			} catch (IOException e) {
				// A folder left behind would count as downloaded, so it goes and the next call
				// downloads again.
				delete(filepath);
				throw e;
			}
		}

		File[] files = new File(path).listFiles();
		String Extension = "obj";
		String objpath = null;
		// Compares the last three characters of each plain file's path with "obj",
		// case-sensitively. A later match replaces an earlier one, and listFiles has no fixed
		// order. The result is null when nothing matches.
		for (int i = 0; i < files.length; i++) {
			File f = files[i];

			if (f.isFile()) {
				if (f.getPath()
						.substring(f.getPath().length() - Extension.length())
						.equals(Extension)) {
					objpath = f.getPath();
				}
			}
		}

		return objpath;
	}
	
	/**
	 * Deletes f and, for a folder, all that it holds.
	 */
	static void delete(File f) {
		// listFiles returns null for a plain file, which ends the recursion; results of delete are
		// not checked.
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		f.delete();
	}

	public static void unzip(String zipfile, String path)
			throws ZipException, IOException {
		File file = new File(zipfile);
		ZipUtils.upZipFile(file, path);
	}
}
