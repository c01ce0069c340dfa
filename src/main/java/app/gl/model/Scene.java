package app.gl.model;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Scene {

	public float discardColor;
	public float yRotation;
	public float angle;
	public float rotation=0;
	public float[] modelMatrix=new float[16];
	public float size;
	public float brightness;
	public float ambient;
	public float nextThreshold;
	public Vector4 color;
	public float rotationSpeed;
	public String colorTextureFile;
	public String maskTextureFile;
	public Texture colorTexture;
	public Texture maskTexture;
	public boolean transparent=false;
	public Vector4 position;
	public float speed=0.03f;
	public boolean enabled=false;
	
	//loads the front and back models from the asset files
	public void loadTextures(Context _context){		
        colorTexture=new Texture();
        maskTexture=new Texture();
        
		// colorTextureFile and maskTextureFile must be set first. Each file loads in its own try, so
		// a failure on the colour file is only printed and the mask file still loads.
		try {
			InputStream stream= _context.getAssets().open(colorTextureFile);
			if(stream!=null){
				colorTexture.load(stream);
				stream.close();
			}				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			InputStream stream= _context.getAssets().open(maskTextureFile);
			if(stream!=null){
				maskTexture.load(stream);
				stream.close();
			}				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	public float getSpeed() {
		
		return speed;
	}

	/**
	 * Each call also resets the bounds to 0.5 to 1.0. The ambient value itself is not clamped to
	 * them.
	 */
	public void setAmbient(float _ambient) {
		ambient=_ambient;
		nextThreshold=0.5f;
		brightness=1.0f;
	}

	public void setColor(float _x, float _y, float _z) {
		
		// w is 1 here, while setPosition stores w 0.
		color=new Vector4(_x,_y,_z,1);
	}

	public void setColor(Vector4 _p) {
		// Keeps the caller's vector itself, so later changes to _p move the color. null clears
		// it.
		if(_p==null)
			color=null;
		else
			color=_p;
	}

	public void setColorTextureFile(String _string) {
		colorTextureFile=_string;
	}

	public void setEnabled(boolean _enabled) {
		enabled=_enabled;
	}

	public float getDiscardColor() {
		
		return discardColor;
	}

	
	public void setAngle(float f) {
	    angle=f;	
	}

	public void setPosition(float f, float g, float h) {
		
		position=new Vector4(f,g,h,0);
	}

	public void setMaskTextureFile(String _string) {
		maskTextureFile=_string;
	}

	public void setTransparent(boolean _transparent) {
		transparent=_transparent;
	}

	public void setSpeed(float _speed) {
		speed=_speed;
	}

	public void setDiscardColor(float _amount) {
		
		discardColor=_amount;
	}

	public void setRotationSpeed(float f) {
		// Takes a value out of 100 and stores a fraction, e.g. 50 gives 0.5.
		rotationSpeed=f/100.0f;
	}

	public void setSize(float f) {
		
		size=f;
	}

	public void setYRotation(float f) {
		yRotation=f;
	}

	
	
}
