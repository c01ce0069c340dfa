/*
 * Stores a light's placement and look values; computeDirection derives the vector, length and unit
 * direction from from to to, which setFrom and setTo must supply first.
 */
package app.gl.model;

public class Light {
	
	public float nextThreshold;
	public float brightness;
	public float offsetZ;
	public float offsetY;
	public float offsetX;
	public float scale;
	public float blend;
	public double distance;
	public float dirX;
	public float dirY;
	public float dirZ;
	public float deltaY;
	public float deltaX;
	
	public float deltaZ;
	
	public float dragOffset = 0;
	public float fade = 0;
	public float farFade = 0;
	public float tilt;
	
	public float[] localMatrix;
	public Vector4 from;
	public Vector4 to;
	public float[] modelMatrix;
	
	/**
	 * Example: from (0,0,0) to (3,4,0) gives delta (3,4,0), distance 5 and dir (0.6,0.8,0). If
	 * both points match, distance is 0 and each dir component is NaN.
	 */
	public void computeDirection(){
		deltaX=to.x-from.x;
		deltaY=to.y-from.y;
		deltaZ=to.z-from.z;
		distance=Math.sqrt(deltaX*deltaX+deltaY*deltaY+deltaZ*deltaZ);
		dirX=deltaX/(float)distance;
		dirY=deltaY/(float)distance;
		dirZ=deltaZ/(float)distance;
	}
	
	public Light(){
		if(localMatrix==null)
			localMatrix=new float[16];
		modelMatrix=new float[16];
	}

	public void setBrightness(float _brightness) {
		brightness=_brightness;
	}

	/**
	 * Replaces to with a new vector whose w is 0; setFrom does the same for from.
	 */
	public void setTo(float f, float g, float h) {
		to=new Vector4(f,g,h,0);
	}

	public float getNextThreshold() {
		return nextThreshold;
	}
	
	public void setNextThreshold(float _nextThreshold) {
		nextThreshold=_nextThreshold;
	}

	public void setFrom(float f, float g, float h) {
		from=new Vector4(f,g,h,0);
	}

	public void setOffset(float _x, float _y, float _z) {
		offsetX=_x;
		offsetY=_y;
		offsetZ=_z;
	}
	
	
}
