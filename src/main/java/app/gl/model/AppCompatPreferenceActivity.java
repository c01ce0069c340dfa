/*
 * Routes a preference activity's content view, action bar calls and its post-create, stop and
 * destroy callbacks through one AppCompatDelegate that is made on first use. Each lifecycle
 * override runs the framework's step first and then the delegate's.
 */
package app.gl.model;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

/**
 * A PreferenceActivity that hosts the AppCompat action bar (a Toolbar) through an
 * AppCompatDelegate, which gets the content view and the lifecycle calls it needs.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    public AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        // The delegate is created once and then reused, so every caller, including a lifecycle
        // callback that comes before any other use, gets the same delegate. The null argument
        // passes no AppCompatCallback.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }
}
