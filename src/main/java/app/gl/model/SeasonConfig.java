/*
 * Names two texture files and loads them from a fixed seasons/Installed folder under external
 * storage. Set primaryFile, and also secondaryFile with secondaryEnabled, before calling
 * loadAssets. The primary file is always attempted; the secondary only when secondaryEnabled is
 * true.
 */
package app.gl.model;

import android.content.Context;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SeasonConfig {

    public Texture primaryModel;
    public String primaryFile;

    public Texture secondaryModel;
    public boolean secondaryEnabled = false;
    public String secondaryFile;

    public void loadAssets(Context ctx) {

        // Both Texture objects are created on each call, even when secondaryEnabled is false, so
        // neither field is null after loadAssets.
        primaryModel = new Texture();
        secondaryModel = new Texture();

        try {
            // A missing file raises FileNotFoundException here; it is printed, load and prepare
            // are skipped, and the method carries on with the secondary.
            FileInputStream fin = new FileInputStream(
                Environment.getExternalStorageDirectory().toString()+"/seasons/Installed/"+primaryFile);
            primaryModel.load(fin);
            try {
                fin.close();
                // prepare runs only after the stream has closed without throwing.
                primaryModel.prepare();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // secondaryEnabled starts false, so the secondary file is read only after
        // setSecondaryEnabled(true) has been called.
        if (secondaryEnabled) {
            try {
                FileInputStream fin = new FileInputStream(
                    Environment.getExternalStorageDirectory().toString() + "/seasons/Installed/" + secondaryFile);
                // Only load is called on this texture; prepare is not called here.
                secondaryModel.load(fin);
                try {
                    fin.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    public void setOriginOffset(float offsetX, float offsetY, float offsetZ) {
    }

    public void setOrigin(float posX, float posY, float posZ) {
    }

    public void setSize(float size) {
    }

    public void setOrigin(Vector4 origin) {
    }

    public void setPrimaryFile(String primaryFile) {
        this.primaryFile = primaryFile;
    }

    public void setSecondaryEnabled(boolean enabled) {
        this.secondaryEnabled = enabled;
    }

    public boolean isSecondaryEnabled() {
        return this.secondaryEnabled;
    }

    public void setSpeed(float setSpeed) {
    }

    public void setSecondaryFile(String secondaryFile) {
        this.secondaryFile = secondaryFile;
    }

    public void setLooping(boolean looping) {
    }

    public void setFadeRate(float parseFloat) {
    }

    public void setGravity(float gravity) {
    }

    public void setEmitAngle(float emitAngle) {
    }
}
