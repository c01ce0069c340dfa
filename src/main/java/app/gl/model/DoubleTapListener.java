/*
 * Handles double taps by opening StartActivity, and falls back to the system live wallpaper
 * chooser when that activity cannot be found.
 */
package app.gl.model;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.PelbeTia.flowers3d.PelbeTiaWallpaperService;
import com.PelbeTia.flowers3d.StartActivity;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final PelbeTiaWallpaperService.WallpaperEngine engine;

    public DoubleTapListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // With engine.doubleTap false nothing is launched, yet the tap is still reported as
        // consumed.
        if(engine.doubleTap)
        try {
            Intent intent = new Intent().setClass(engine.service.getBaseContext(), StartActivity.class);
            // NEW_TASK is required because the launch comes from a service context rather than an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            engine.service.getBaseContext().startActivity(intent);
        } catch (ActivityNotFoundException ignoredException){
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                engine.service.startActivity(intent);
            } catch (ActivityNotFoundException e1){
                e1.printStackTrace();
            }
        }
        return true;
    }
}
