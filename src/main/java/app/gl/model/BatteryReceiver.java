/*
 * Forwards the battery level from each received broadcast to the wallpaper engine it was built
 * with.
 */
package app.gl.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelbeTia.flowers3d.PelbeTiaWallpaperService;

public class BatteryReceiver extends BroadcastReceiver {
	public final PelbeTiaWallpaperService.WallpaperEngine engine;

	public BatteryReceiver(PelbeTiaWallpaperService.WallpaperEngine engine) {
		super();
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a level extra reports 0 to the engine.
		engine.updateBatteryLevel(intent.getIntExtra("level", 0));
	}
}
