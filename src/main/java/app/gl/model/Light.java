package app.gl.model;

public class Light {
	
	public float intensity;
	public float angle;
	public float offsetZ;
	public float offsetY;
	public float offsetX;
	public float weight;
	public float blend;
	public double distance;
	public float dirX;
	public float dirY;
	public float dirZ;
	public float deltaY;
	public float deltaX;
	
	public float deltaZ;
	
	public float minValue = 0;
	public float maxValue = 0;
	public float step = 0;
	public float tilt;
	
	public float[] matrix;
	public Vector4 from;
	public Vector4 to;
	public float[] tempMatrix;
	
	/**
	 * Needs from and to set first. Stores the offset from from to to, its length, and the unit
	 * direction, e.g. (0,0,0) to (3,4,0) gives distance 5 and direction (0.6,0.8,0). Equal points
	 * give distance 0 and NaN directions.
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
		if(matrix==null)
			matrix=new float[16];
		tempMatrix=new float[16];
	}

	public void setAngle(float _angle) {
		angle=_angle;
	}

	public void setTo(float f, float g, float h) {
		to=new Vector4(f,g,h,0);
	}

	public float getIntensity() {
		return intensity;
	}
	
	public void setIntensity(float _intensity) {
		intensity=_intensity;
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
