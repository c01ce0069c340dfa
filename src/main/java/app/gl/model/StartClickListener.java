package app.gl.model;

import android.view.View;

import com.PelbeTia.flowers3d.StartActivity;

/**
 * Button handler that hands opening the developer page to StartActivity.
 */
public class StartClickListener implements View.OnClickListener {
	public final StartActivity activity;

	public StartClickListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onClick(View v) {
		StartActivity.callOpenDeveloperPage(activity);
	}
}
