/*
 * Holds one mesh for fixed-function OpenGL ES 1.1, plus a list of child meshes. addFace appends
 * each triangle to growing direct buffers: positions always, normals and texture coordinates when
 * the face has them, and indices always. draw uploads each buffer once into a GPU buffer object,
 * sets lighting, texture and material state, and draws the triangles. It then draws the children
 * inside the same pushed matrix. The base class supplies applyCoord and isBackside.
 */
package com.sellarix.d3dloader;

import android.opengl.GLES11;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL11;

public class Object3D extends Coord3DObject {
	FloatBuffer vertices = null;
	FloatBuffer normals = null;
	FloatBuffer textureCoords = null;
	ShortBuffer vertexIndexes = null;
	/**
	 * Next index handed out by addFace; as a short it wraps negative after 32767.
	 */
	short vertexIndex = 0;
	String name;
	
	/**
	 * 顶点buffer
	 */
	FloatBuffer mVerticesBuffer = null;  
	
	/**
	 * 顶点索引buffer
	 */
    ShortBuffer mIndicesBuffer = null;  
    
    short[] indices = { 0, 1, 2, 1, 3, 2 }; 
     
    float[] verticess = {  
			-0.5f, -0.5f,  0,  
			 0.5f, -0.5f,  0,  
			-0.5f,  0.5f,  0,  
			 0.5f,  0.5f,  0,  
    };  
    /**
     * Direct buffer in native order at 4 bytes per float, rewound to 0 so a reader starts at the
     * first value.
     */
    protected void setVertices(float[] _vertices) {  
        ByteBuffer vbb = ByteBuffer.allocateDirect(
        		_vertices.length * 4);  
        vbb.order(ByteOrder.nativeOrder());  
        mVerticesBuffer = vbb.asFloatBuffer();  
        mVerticesBuffer.put(_vertices);  
        mVerticesBuffer.position(0);  
    }
    
    protected void setIndices(short[] _indices) {  
        ByteBuffer ibb = ByteBuffer.allocateDirect
                (_indices.length * 2);  
         ibb.order(ByteOrder.nativeOrder());  
        mIndicesBuffer = ibb.asShortBuffer();  
        mIndicesBuffer.put(_indices);  
        mIndicesBuffer.position(0);  
        mNumOfIndices = _indices.length;  
    }
    
    int mNumOfIndices = -1;  
    
	Material material;
	/**
	 * GPU buffer object names; 0 means not yet uploaded, which each gen method checks.
	 */
	int verticesName;
	int normalsName;
	int textureCoordsName;
	int indexesName;
	boolean enabledNormal;
	boolean enabledTexture;
	boolean visible;
	boolean enabledAlphaTest;
	float alphaThreshold;
	
	Vector<Object3D> children;
	public Object3D() {
		setVertices(verticess);
		setIndices(indices);
		vertices = FloatBuffer.allocate(0);
		normals = FloatBuffer.allocate(0);
		textureCoords = FloatBuffer.allocate(0);
		vertexIndexes = ShortBuffer.allocate(0);
		material = new Material();
		verticesName = 0;
		normalsName = 0;
		textureCoordsName = 0;
		indexesName = 0;
		enabledNormal = true;
		enabledTexture = true;
		visible = true;
		enabledAlphaTest = false;

		children = new Vector<Object3D>();
//		vertices
		ByteBuffer vbb = ByteBuffer.allocateDirect(360);
		vbb.order(ByteOrder.nativeOrder());
		this.vertices = vbb.asFloatBuffer();
		// Flip on an unwritten buffer sets the limit to 0, so it reads as empty while keeping 90
		// floats (360 bytes / 4) of room.
		this.vertices.flip();
//		normals
		vbb = ByteBuffer.allocateDirect(360);
		vbb.order(ByteOrder.nativeOrder());
		this.normals = vbb.asFloatBuffer();
		this.normals.flip();
//		textureCoords
		vbb = ByteBuffer.allocateDirect(360);
		vbb.order(ByteOrder.nativeOrder());
		this.textureCoords = vbb.asFloatBuffer();
		this.textureCoords.flip();
//		vertexIndexes
		vbb = ByteBuffer.allocateDirect(360);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexIndexes = vbb.asShortBuffer();
		// Same 360 bytes hold 180 shorts here.
		this.vertexIndexes.flip();
	}

	/**
	 * Appends one triangle. Each buffer is reopened to capacity, written from the current
	 * position, and flipped so the limit marks the data end. The position is then moved back to
	 * the limit, so the next call appends; a full buffer is first replaced by a larger copy. Vertices
	 * are never shared, so face n gets indices 3n, 3n+1 and 3n+2.
	 */
	public void addFace(Face3D face){
		
		Vector3D[] vec = new Vector3D[3];
		face.getVertices(vec);
		
		this.vertices = room(this.vertices, 9);
		// After room, the position already sits at the old data end, so opening the limit lets put
		// continue there. For the first face: capacity 90, limit 0, nine puts, flip gives limit 9,
		// and the position returns to 9.
		this.vertices.limit(this.vertices.capacity());
		for(int i = 0 ; i < 3 ; i++){
			this.vertices.put(vec[i].x);
			this.vertices.put(vec[i].y);
			this.vertices.put(vec[i].z);
		}
		this.vertices.flip();
		this.vertices.position(this.vertices.limit());
		
		if(face.hasNormal){
			face.getNormals(vec);
			this.normals = room(this.normals, 9);
			this.normals.limit(this.normals.capacity());
			for(int i = 0 ; i < 3 ; i++){
				this.normals.put(vec[i].x);
				this.normals.put(vec[i].y);
				this.normals.put(vec[i].z);
			}
			this.normals.flip();
			this.normals.position(this.normals.limit());
		}
		
		if(face.hasTexture){
			Vector3D[] pos = new Vector3D[3];
			face.getTextureCoords(pos);
			// Two floats per corner: only x and y of each texture coordinate are kept.
			this.textureCoords = room(this.textureCoords, 6);
			this.textureCoords.limit(this.textureCoords.capacity());
			for(int i = 0 ; i < 3 ; i++){
				this.textureCoords.put(pos[i].x);
				this.textureCoords.put(pos[i].y);
			}
			this.textureCoords.flip();
			this.textureCoords.position(this.textureCoords.limit());
			
		}
		this.vertexIndexes = room(this.vertexIndexes, 3);
		this.vertexIndexes.limit(this.vertexIndexes.capacity());
		for(int i = 0 ; i < 3 ; i++){
			this.vertexIndexes.put(vertexIndex);
			vertexIndex++;
		}
		this.vertexIndexes.flip();
		this.vertexIndexes.position(this.vertexIndexes.limit());
		
	}
	
	/**
	 * Returns b while n more values fit after its limit, else a direct copy of its data in a buffer
	 * twice the size needed, positioned after the data.
	 */
	FloatBuffer room(FloatBuffer b, int n){
		if(b.capacity() - b.limit() >= n)
			return b;
		// Example: capacity 90 and limit 90 with n 9 gives (90 + 9) * 8 = 792 bytes, which is 198
		// floats.
		ByteBuffer vbb = ByteBuffer.allocateDirect((b.capacity() + n) * 8);
		vbb.order(ByteOrder.nativeOrder());
		b.position(0);
		// Copies values 0 to the old limit; the new buffer's position ends after them and its
		// limit stays at capacity.
		return vbb.asFloatBuffer().put(b);
	}
	
	ShortBuffer room(ShortBuffer b, int n){
		if(b.capacity() - b.limit() >= n)
			return b;
		// Example: 180 shorts full with n 3 gives 183 * 4 = 732 bytes, which is 366 shorts.
		ByteBuffer vbb = ByteBuffer.allocateDirect((b.capacity() + n) * 4);
		vbb.order(ByteOrder.nativeOrder());
		b.position(0);
		return vbb.asShortBuffer().put(b);
	}
	
	/**
	 * Scans direct children only and returns the first match; a child whose name is null throws
	 * here.
	 */
	public Object3D object3DForName(String name_){
		
		for (Object3D obj : children) {
			if(obj.name.equals(name_)){
				return obj;
			}
		}
		return null;
	}
	
	public Vector<Object3D> object3DsWithPrefix(String name_){
		
			Vector<Object3D> array = new Vector<Object3D>();
			
			for (Object3D obj : children) {
					if(obj.name.startsWith(name_)){
						array.add(obj);
					}
			}
		return array;
	}
	
	public void addObject3D(Object3D obj){
		children.add(obj);
	}
	public void removeObject3D(Object3D obj){
		children.remove(obj);
	}

	public void removeAllObject3D(){
		children.removeAllElements();
	}
	
	public void draw(GL11 gl) {
		// A pending GL error or a hidden object skips everything, children included, before any
		// matrix push.
		if (gl.glGetError() != GLES11.GL_NO_ERROR
				|| visible == false) {
			return;
		}

		gl.glPushMatrix();

		if (enabledAlphaTest) {
			gl.glAlphaFunc(GLES11.GL_GEQUAL, alphaThreshold);
			gl.glEnable(GLES11.GL_ALPHA_TEST);
		}

		applyCoord(gl);
		// When isBackside is set, nothing is drawn, children included, and the pushed matrix is
		// popped.
		if (!isBackside) {
			gl.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
			genVerticesBuffer(gl);
			gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, verticesName);
			gl.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			if (enabledNormal && normals.limit() > 0) {

				// Lighting is turned on or off here and never restored, so the next object drawn
				// inherits this state unless it sets its own.
				gl.glEnable(GLES11.GL_LIGHTING);
				gl.glEnableClientState(GLES11.GL_NORMAL_ARRAY);
				gl.glEnable(GLES11.GL_NORMALIZE);
				genNormalsBuffer(gl);
				gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, normalsName);
				gl.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
			} else {
				gl.glDisable(GLES11.GL_LIGHTING);
			}

			Texture texture = material.texture;
			if (enabledTexture && textureCoords.limit() > 0
					&& texture != null) {
				texture.loadGLTexture(gl);
				gl.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
				gl.glEnable(GLES11.GL_TEXTURE_2D);
				genTextureCoordsBuffer(gl);
				gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, textureCoordsName);
				gl.glBindTexture(GLES11.GL_TEXTURE_2D, texture.texName);
				gl.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			}
			material.doMaterial(gl);
			genIndexesBuffer(gl);
			gl.glBindBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, indexesName);
			// One index per vertex, because addFace never shares vertices; this equals the vertex
			// count.
			int indexCount = vertexIndexes.limit(); 
			gl.glDrawElements(GLES11.GL_TRIANGLES, indexCount,
					GLES11.GL_UNSIGNED_SHORT, 0);

			if (enabledTexture && textureCoords.limit() > 0
					&& texture != null) {
				gl.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GLES11.GL_TEXTURE_2D);
				gl.glBindTexture(GLES11.GL_TEXTURE_2D, 0);
			}
			if (enabledNormal && normals.limit() > 0) {

				gl.glDisableClientState(GLES11.GL_NORMAL_ARRAY);
			}

			gl.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
			if (enabledAlphaTest) {
				gl.glDisable(GLES11.GL_ALPHA_TEST);
			}

			// Children draw after this mesh's client states are disabled but before the pop, so
			// each one inherits this object's transform.
			for (Object3D obj : children) {
				obj.draw(gl);
			}
			
			gl.glPopMatrix();
		} else {
			gl.glPopMatrix();
			return;
		}
		
	}
	
	public void genVerticesBuffer(GL11 gl){
		if(verticesName == 0){
			((Buffer) this.vertices).position(0);
			printfloat(vertices);
			int[] verticesNameint = new int[1];
			gl.glGenBuffers(1, verticesNameint, 0);
			verticesName = verticesNameint[0];
			gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, verticesName);
			gl.glBufferData(GLES11.GL_ARRAY_BUFFER, this.vertices.limit()*4, this.vertices, GLES11.GL_STATIC_DRAW);
		}
	}
	
	public void genIndexesBuffer(GL11 gl){
		if(indexesName == 0){
			((Buffer) this.vertexIndexes).position(0);
			System.out.println("draw:"+name);
			printshort(vertexIndexes);
			int[] indexesNameint = new int[1];
			gl.glGenBuffers(1, indexesNameint, 0);
			indexesName = indexesNameint[0];
			gl.glBindBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, indexesName);
			// Two bytes per index, sized from the limit after the same rewind.
			gl.glBufferData(GLES11.GL_ELEMENT_ARRAY_BUFFER, this.vertexIndexes.limit()*2, this.vertexIndexes, GLES11.GL_STATIC_DRAW);
		}
	}
	
	public void genNormalsBuffer(GL11 gl){
		if(normalsName == 0){
			((Buffer) this.normals).position(0);
			int[] normalsNameint = new int[1];
			gl.glGenBuffers(1, normalsNameint, 0);
			normalsName = normalsNameint[0];
			gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, normalsName);
			gl.glBufferData(GLES11.GL_ARRAY_BUFFER, this.normals.limit()*4, this.normals, GLES11.GL_STATIC_DRAW);
		}
	}
	
	public void genTextureCoordsBuffer(GL11 gl){
		if(textureCoordsName == 0){
			((Buffer) this.textureCoords).position(0);
			int[] textureCoordsNameint = new int[1];
			gl.glGenBuffers(1, textureCoordsNameint, 0);
			textureCoordsName = textureCoordsNameint[0];
			gl.glBindBuffer(GLES11.GL_ARRAY_BUFFER, textureCoordsName);
			gl.glBufferData(GLES11.GL_ARRAY_BUFFER, this.textureCoords.limit()*4, this.textureCoords, GLES11.GL_STATIC_DRAW);
		}
	}
	
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public Material getmaterial() {
		return material;
	}

	public void setmaterial(Material material) {
		this.material = material;
	}

	public boolean getenabledNormal() {
		return enabledNormal;
	}

	public void setenabledNormal(boolean enabledNormal) {
		this.enabledNormal = enabledNormal;
	}

	public boolean getenabledTexture() {
		return enabledTexture;
	}

	public void setenabledTexture(boolean enabledTexture) {
		this.enabledTexture = enabledTexture;
	}

	public boolean getvisible() {
		return visible;
	}

	public void setvisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getenabledAlphaTest() {
		return enabledAlphaTest;
	}

	public void setenabledAlphaTest(boolean enabledAlphaTest) {
		this.enabledAlphaTest = enabledAlphaTest;
	}
	
	public float getalphaThreshold() {
		return alphaThreshold;
	}

	public void setalphaThreshold(float alphaThreshold) {
		this.alphaThreshold = alphaThreshold;
	}
	
	public void printfloat(FloatBuffer x)
	{
		String log="print float wrong:";
		
		// Reads from the current position to the limit, then rewinds to 0 so the buffer is ready
		// for glBufferData.
		while(x.hasRemaining())
		{
			float t=x.get();
			
			log+=String.valueOf(t)+",";
		}
				
			x.position(0);
			
		System.out.println(log);
		System.out.println(x.toString());
			
	}
	
	public void printshort(ShortBuffer x)
	{
		String log="print short wrong:";
		
		// Same read-then-rewind as printfloat, widening each short to int for printing.
		while(x.hasRemaining())
		{
			int t=x.get();
			
			log+=String.valueOf(t)+",";
		}
				
			x.position(0);
			
		System.out.println(log);
			
	}
}
