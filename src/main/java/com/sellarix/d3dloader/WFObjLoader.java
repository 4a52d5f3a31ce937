package com.sellarix.d3dloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sellarix.application.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

/**
 * Reads Wavefront .obj models from assets, or from the file system for an absolute path such as a
 * downloaded model's; the parse fields are per-instance, so object3DWithPath locks on this.
 */
public class WFObjLoader {

	boolean rightHanded = true; // default coordinate system is right handed

	Vector<Vector3D> vertices; // vertices
	Vector<Vector3D> normals; // vertex normals
	Vector<Vector3D> textureCoords; // texture coordinates (u, v, w)

	Face3D face = new Face3D();

	HashMap<String, Object> cacheDic = new HashMap<String, Object>();

	/**
	 * Returns a Vector of values whose key equals searchKey, not a single value; a HashMap holds
	 * at most one match, so the result is empty or has one entry.
	 */
	public Object objectForKey(HashMap<String, Object> dictionary,
			String searchKey) {

		Vector<Object> cacheArray = new Vector<Object>();

		Iterator<Map.Entry<String, Object>> iter = dictionary.entrySet()
				.iterator();

		while (iter.hasNext()) {

			Map.Entry<String, Object> entry = iter.next();

			Object key = entry.getKey();

			Object val = entry.getValue();

			if (searchKey.equals(key))

				cacheArray.add(val);

		}

		return cacheArray;

	}

	boolean useCache = true;

	public Object3D object3DWithPath(String path) {
		
		synchronized (this) {
			
		
		boolean alreadyLoaded = false;

		if (useCache) {

			// The cache entry stored below holds the vertices, normals and texture coordinates.
			Vector<Vector<Vector3D>> cacheArray = (Vector<Vector<Vector3D>>) cacheDic.get(path);

			if (cacheArray != null) {
				alreadyLoaded = true;
				vertices = cacheArray.get(0);
				normals = cacheArray.get(1);
				textureCoords = cacheArray.get(2);
			}

			
		}

		if (!alreadyLoaded) {
			vertices = new Vector<Vector3D>();
			normals = new Vector<Vector3D>();
			textureCoords = new Vector<Vector3D>();
		}

		BufferedReader reader = null;
	
		HashMap<String, Object> materialDic = null;
		
		Object3D obj = new Object3D(); // root object of the obj
		
		Object3D currentObj = obj; // current object

		String line;

		try {
			
			// If opening the file fails, reader stays null and the read loop below throws a
			// NullPointerException.
			InputStream ims = open(path);
			reader = new BufferedReader(new InputStreamReader(ims));

		} catch (IOException e) {
		}

		try {
			while ((line = reader.readLine()) != null) {
				// parse file contents here
				if (line.startsWith("f")) {
					processFaceLine(line, currentObj);
				} else if (line.startsWith("vn")) {
					processVertexNormalLine(line);
				} else if (line.startsWith("vt")) {
					processTextureCoordLine(line);
				} else if (line.startsWith("v")) {
					processVertexLine(line);
				} else if (line.startsWith("g")) {
					currentObj = new Object3D();
					// Takes everything after "g " as the group name; a bare "g" line throws here.
					currentObj.name = line.substring(2, line.length());
					obj.addObject3D(currentObj);
				} else if (line.startsWith("usemtl")) {
					try {
						String[] strs = line.split("[ ]+", 2);
						// objectForKey returns a Vector of the matches; for an unknown name get(0)
						// throws, and the empty catch leaves the material unset.
						currentObj.material = (Material) ((Vector<Object>) objectForKey(materialDic, strs[1])).get(0);
					} catch (Exception e) {
					}
				} else if (line.startsWith("mtllib")) {
					String[] strs = line.split("[ ]+", 2);
					String filename = strs[1];
					File f = new File(path);
					String mypath = f.getParent();
					// getParent drops the trailing separator, so File puts one between the folder and
					// the file name; a model with no folder gives the file name alone.
					String mtlPath = new File(mypath, filename).getPath();
					materialDic = materialDictionaryWithPath(mtlPath);
				}
			}
		} catch (IOException e) {

			System.out.println("wtf...");

		}

		try {
			reader.close();
		} catch (Exception e) {
		}

		if (!alreadyLoaded && useCache) {
			cacheDic.put(path, new Vector<Vector<Vector3D>>(Arrays.asList(vertices, normals, textureCoords)));
		}

		return obj;
		
		}
	}

	/**
	 * Writes into one shared Face3D that it prepares again for every triangle; a face with more
	 * than three corners is cut into a fan of triangles around its first corner.
	 */
	public void processFaceLine(String line, Object3D obj) {

		String[] faceStrs = line.split("[ ]+");

		Vector3D V[] = new Vector3D[faceStrs.length - 1];
		Vector3D Vt[] = new Vector3D[faceStrs.length - 1];
		Vector3D Vn[] = new Vector3D[faceStrs.length - 1];

		boolean hasVn = false;
		boolean hasVt = false;

		// face
		int c = faceStrs.length;
		for (int i = 1; i < c; i++) {

			// An empty vt, as in "1//3", is read as -1, which the vt case skips, so the normal
			// after it is still read.
			Scanner scanner = new Scanner(faceStrs[i].replace("//", "/-1/"));
			scanner.useDelimiter("/");
			int j = 0;
			while (scanner.hasNextInt()) {

				// Parses a corner as v/vt/vn with 1-based indexes.
				int idx = scanner.nextInt();

				// *.obj file's first index is 1
				switch (j++) {
				case 0: // v
					V[i - 1] = vertices.get(idx - 1);
					break;
				case 1: // vt
					if (idx < 0)
						continue;
					hasVt = true;
					Vt[i - 1] = textureCoords.get(idx - 1);
					break;
				case 2: // vn
					if (idx < 0)
						continue;
					hasVn = true;
					Vn[i - 1] = normals.get(idx - 1);
					break;
				}

			}

		}

		for (int k = 2; k < V.length; k++) {

			face.prepare();

			face.setVertices(new Vector3D[] { V[0], V[k - 1], V[k] });

			if (hasVn) {
				face.setNormals(new Vector3D[] { Vn[0], Vn[k - 1], Vn[k] });
			}

			if (hasVt) {
				face.setTextureCoords(new Vector3D[] { Vt[0], Vt[k - 1], Vt[k] });
			}

			obj.addFace(face);
		}

	}

	public void processVertexLine(String line) {

		String[] tokens = line.split("[ ]+");

		float x = Float.valueOf(tokens[1]);

		float y = Float.valueOf(tokens[2]);

		float z = Float.valueOf(tokens[3]);

		// Mirrors z for a left-handed system; texture coordinates have z fixed at 0, so flipping
		// there changes nothing.
		if (!rightHanded)
			z = -z;

		Vector3D vec = new Vector3D(x, y, z);

		vertices.add(vec);

	}

	public void processVertexNormalLine(String line) {

		String[] tokens = line.split("[ ]+");

		float x = Float.valueOf(tokens[1]);
		float y = Float.valueOf(tokens[2]);
		float z = Float.valueOf(tokens[3]);

		if (!rightHanded)
			z = -z;

		Vector3D vec = new Vector3D(x, y, z);

		normals.add(vec);

	}

	public void processTextureCoordLine(String line) {
		String[] tokens = line.split("[ ]+");

		float x = Float.valueOf(tokens[1]);
		float y = Float.valueOf(tokens[2]);
		float z = 0.0f;

		if (!rightHanded)
			z = -z;

		Vector3D vec = new Vector3D(x, y, z);

		textureCoords.add(vec);
	}

	public HashMap<String, Object> materialDictionaryWithPath(String path) {

		HashMap<String, Object> dict = new HashMap<String, Object>();

		BufferedReader reader = null;

		String line;

		Material mtl = null;

		try {

			// Opens the file where its .obj was opened: the file system for an absolute path,
			// else assets.
			reader = new BufferedReader(new InputStreamReader(open(path)));

		} catch (IOException e) {
		}

		try {
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("newmtl")) {
					String[] strs = line.split("[ ]+");
					if (strs.length == 2) {
						mtl = new Material();
						dict.put(strs[1], mtl);
					}
				} else if (line.startsWith("Ns")) {
					Scanner scanner = new Scanner(line);
					// Scanner's default whitespace delimiter would stop at the "Ns" token, so the
					// tag is made a delimiter too.
					scanner.useDelimiter("Ns\\s*|\\s+");
					mtl.shininess = scanner.nextFloat();
				} else if (line.startsWith("Kd")) {
					// The "Kd" or "Ks" tag is cut off, so the Scanner starts at the first float.
					Scanner scanner = new Scanner(line.substring(2));					
					float r = scanner.nextFloat();
					float g = scanner.nextFloat();
					float b = scanner.nextFloat();					
					mtl.diffuse = new ColorRGBA(r, g, b, 1.0f);
				} else if (line.startsWith("Ks")) {
					Scanner scanner = new Scanner(line.substring(2));
					float r = scanner.nextFloat();
					float g = scanner.nextFloat();
					float b = scanner.nextFloat();					
					mtl.specular = new ColorRGBA(r, g, b, 1.0f);
				} else if (line.startsWith("d")) {
					// not implemented
				} else if (line.startsWith("map_Kd")) {
					String[] strs = line.split("[ ]+");
					if (strs.length == 2) {
					System.out.println("img:"+ strs[1]);
					// The image lies beside the .mtl file, as a downloaded model is unpacked.
					Bitmap texImg = getImage(new File(new File(path).getParent(), strs[1]).getPath());
					mtl.texture = new Texture(texImg);
					}
				}
			}
		} catch (IOException e) {

		}

		return dict;
	}
	
	/**
	 * Opens a model's file: from the file system for an absolute path, such as a downloaded
	 * model's, else from assets.
	 */
	private static InputStream open(String path) throws IOException {
		return new File(path).isAbsolute() ? new FileInputStream(path) : Global.getInstance().getAssets().open(path);
	}

	private Bitmap getImage(String fileName)  
	{  
	    Bitmap image = null;  
	    try  
	    {  
	        InputStream is = open(fileName);  
	        image = BitmapFactory.decodeStream(is);  
	        is.close();  
	    }  
	    catch (IOException e)  
	    {  
	        e.printStackTrace();  
	    }   
	  
	    return image;  
	  
	}  
	

	public boolean getrightHanded() {
		
		return rightHanded;
	}
	
	public void setrightHanded(boolean rh){
		rightHanded=rh;
	}
	
	public boolean getuseCache() {
		
		return useCache;
	}
	
	public void setuseCache(boolean uc){
		useCache=uc;
	}
	
}
