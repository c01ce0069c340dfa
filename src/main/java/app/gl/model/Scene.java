package app.gl.model;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Scene {

	public float gloss;
	public float shine;
	public float lift;
	public float drift=0;
	public float[] projection=new float[16];
	public float fov;
	public float maxZoom;
	public float zoom;
	public float minZoom;
	public Vector4 target;
	public float percent;
	public String frontAsset;
	public String backAsset;
	public Texture frontModel;
	public Texture backModel;
	public boolean visible=false;
	public Vector4 eye;
	public float speed=0.03f;
	public boolean enabled=false;
	
	//loads the front and back models from the asset files
	public void loadModels(Context _context){		
        frontModel=new Texture();
        backModel=new Texture();
        
		// frontAsset and backAsset must be set first. Each file loads in its own try, so a failure
		// on the front file is only printed and the back file still loads.
		try {
			InputStream stream= _context.getAssets().open(frontAsset);
			if(stream!=null){
				frontModel.load(stream);
				stream.close();
			}				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			InputStream stream= _context.getAssets().open(backAsset);
			if(stream!=null){
				backModel.load(stream);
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
	 * Each call also resets the bounds to 0.5 to 1.0. The zoom value itself is not clamped to
	 * them.
	 */
	public void setZoom(float _zoom) {
		zoom=_zoom;
		minZoom=0.5f;
		maxZoom=1.0f;
	}

	public void setTarget(float _x, float _y, float _z) {
		
		// w is 1 here, while setEye stores w 0.
		target=new Vector4(_x,_y,_z,1);
	}

	public void setTargetPoint(Vector4 _p) {
		// Keeps the caller's vector itself, so later changes to _p move the target. null clears
		// it.
		if(_p==null)
			target=null;
		else
			target=_p;
	}

	public void setFrontAsset(String _string) {
		frontAsset=_string;
	}

	public void setEnabled(boolean _enabled) {
		enabled=_enabled;
	}

	public float getGloss() {
		
		return gloss;
	}

	
	public void setLift(float f) {
	    lift=f;	
	}

	public void setEye(float f, float g, float h) {
		
		eye=new Vector4(f,g,h,0);
	}

	public void setBackAsset(String _string) {
		backAsset=_string;
	}

	public void setVisible(boolean _visible) {
		visible=_visible;
	}

	public void setSpeed(float _speed) {
		speed=_speed;
	}

	public void setGloss(float _amount) {
		
		gloss=_amount;
	}

	public void setPercent(float f) {
		// Takes a value out of 100 and stores a fraction, e.g. 50 gives 0.5.
		percent=f/100.0f;
	}

	public void setFov(float f) {
		
		fov=f;
	}

	public void setShine(float f) {
		shine=f;
	}

	
	
}
