/*
 * Holds look-at parameters and builds a 16-float view matrix from them, adding a small sine-driven
 * sway based on angle; without a center it instead builds a translation and multiplies
 * projectionMatrix by it.
 */
package app.gl.model;

import android.opengl.Matrix;

public class Camera {
	
	public float[] viewMatrix;
	public float[] projectionMatrix;
	public float[] modelMatrix;
	public Vector4 up;
	public Vector4 eye;
	public Vector4 center;
	public float angle;
	public float left;
	public float right;
	public float bottom;
	public float top;
	
	public Camera(){
		viewMatrix = new float[16];
        projectionMatrix = new float[16];
        modelMatrix = new float[16];	
        angle=0;
		up = new Vector4( 0.0f, 1.0f, 0.0f,0.0f );
		eye = new Vector4();
		center = new Vector4();
	}

 
	/**
	 * With center set, eye y, center x and up x are offset by sines of angle, 2·angle and 3·angle,
	 * so at angle 0 every offset is 0. Otherwise projectionMatrix, zero-filled by the constructor,
	 * must be set first.
	 */
	public	 float[] getViewMatrix(){ 
		angle+=0;		
		if(center!=null)
			
            Matrix.setLookAtM(viewMatrix, 0, 
            		eye.x, 
            		(float)Math.sin(angle)*0.25f+eye.y, 
            		eye.z,
            		(float)Math.sin(angle*2)*0.15f+center.x,
            		center.y,
            		center.z, 
            		up.x + (0.05f*(float)Math.sin((angle*3))), 
            		up.y, up.z);

		else{			
			
			Matrix.setIdentityM(modelMatrix, 0);//Init the MV Matrix
	        Matrix.setIdentityM(viewMatrix, 0);
	        Matrix.translateM(modelMatrix, 0, eye.x, -eye.y*(float)Math.sin(angle)*40, -eye.z);	
	        Matrix.multiplyMM(viewMatrix, 0, projectionMatrix, 0, modelMatrix, 0);//ViewProjection Matrix	    

		}
        return 	viewMatrix;
	}
}
