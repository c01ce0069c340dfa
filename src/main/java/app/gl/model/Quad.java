/*
 * Builds a rectangle's vertex, texture-coordinate and fixed full-screen clip-space buffers as
 * direct native-order float buffers for GL; build must run before any buffer is read.
 */
package app.gl.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Quad {
	
	public FloatBuffer texCoords;
	public FloatBuffer vertices;	
	public float[] transform;
	public FloatBuffer clipVertices;
	public Vector4[] corners;
	
	public Quad(){}

	/**
	 * _w and _h are half extents: _w 2 and _h 1 around (0,0) span x -2..2 and y -1..1. corners is
	 * filled only on the first call, so later calls keep the first bounds.
	 */
	public void build(float _w, float _h, float _midX, float _midY ,float _midZ) {
		
		if(transform==null)
			transform=new float[16]; //allocate transform on first use
		
		float maxX=_midX + _w;//bounds of quad
		float minX=_midX - _w;
		float maxY=_midY + _h;
		float minY=_midY - _h;
	
		if(corners==null){
			corners=new Vector4[4];
			corners[0]=new Vector4();
			corners[0].x = minX;
			corners[0].y = maxY;
			corners[0].z = 0;
			corners[1]=new Vector4();
			corners[1].x = minX;
			corners[1].y = minY;
			corners[1].z = 0;
			corners[2]=new Vector4();
			corners[2].x = maxX;
			corners[2].y = maxY;
			corners[2].z = 0;
			corners[3]=new Vector4();
			corners[3].x = maxX;
			corners[3].y = minY;
			corners[3].z = 0;
		}		

		// Order is top-left, bottom-left, top-right, bottom-right, matching the texture
		// coordinates and the corners entries.
		float ver[] = new float[]
		{
				minX, maxY, 0,
				minX, minY, 0,
				maxX, maxY, 0,
				maxX, minY, 0
		};

		float[] cver={//fullscreen (covering)
				-1,  1, 1, 
		        -1, -1, 1,
				1,	1, 1,	
		        1, -1, 1
		};
		
		// 4 bytes per float; the position is reset to 0 after put so readers start at the first
		// value.
		ByteBuffer bb = ByteBuffer.allocateDirect(cver.length * 4);
		bb.order(ByteOrder.nativeOrder());
		clipVertices = bb.asFloatBuffer(); 
		clipVertices.position(0);
		clipVertices.put(cver);	
		clipVertices.position(0);
				
		ByteBuffer bb0 = ByteBuffer.allocateDirect(ver.length * 4);
		bb0.order(ByteOrder.nativeOrder());
		vertices = bb0.asFloatBuffer(); 
		vertices.position(0);
		vertices.put(ver);	
		vertices.position(0);

		float tex[] = new float[]   	
		{ 
		        0,0,
		        0,1,
		        1,0,
		        1,1 
		}; 

		ByteBuffer bb2 = ByteBuffer.allocateDirect(tex.length * 4); 
		bb2.order(ByteOrder.nativeOrder()); 
		texCoords = bb2.asFloatBuffer(); 
		texCoords.position(0);
		texCoords.put(tex); 
		texCoords.position(0);	
	
	}

}
