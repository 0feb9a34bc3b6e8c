/*
 * Renders the scene in an ordinary GL view, doing in one object what the wallpaper engine does.
 * The constructor sets up EGL, builds a KitkatRenderer from the package-named preferences,
 * registers a battery receiver and attaches the renderer. surfaceDestroyed unregisters the
 * receiver once, and surfaceChanged records the size reported through the IWallpaper getters.
 * Touches become speed swipes.
 */
package org.nortavo.livewallpaperkitkat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.example.objLoader.TDModel;

import org.nortavo.livewallpapertulips.common.BaseWallpaper;
import org.nortavo.livewallpapertulips.common.IWallpaper;

public class WallpaperGLSurfaceView extends GLSurfaceView implements IWallpaper {

    protected int surfaceWidth;
    protected int surfaceHeight;
    private Context mContext;
    private KitkatRenderer renderer;
    private BroadcastReceiver batteryReceiver;
    private IntentFilter filterBattery;
    protected SharedPreferences mPreferences;

    public WallpaperGLSurfaceView(Context context) {
        super(context);
        // setSystemUiVisibility exists only from Honeycomb on, so older systems skip hiding the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setSystemUiVisibility(STATUS_BAR_HIDDEN);
        }
        mContext = context;
        // The EGL context factory and config chooser must be set before setRenderer at the end of
        // the constructor, because GLSurfaceView rejects them once a renderer is attached.
        setEGLContextFactory(new BaseWallpaper.ContextFactory());
        setEGLConfigChooser(new BaseWallpaper.ConfigChooser(5, 6, 5, 0, 16, 0, true));
        renderer = new KitkatRenderer(context, this);
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        renderer.setBodyOrientation(Prefs.getOrientation(mPreferences));
        renderer.setVignette(Prefs.getVignette(mPreferences));
        renderer.setColor(Prefs.getColor(mPreferences));
        renderer.setBite(Prefs.getBite(mPreferences));
        renderer.setAutoRotate(Prefs.getAutoRotate(mPreferences));
        renderer.setSpeed(Prefs.getSpeed(mPreferences));
        renderer.setRotation(Prefs.getRotate(mPreferences));
        renderer.setChocolate(Prefs.getChocolate(mPreferences));

        // Unlike the wallpaper engine's receiver, this one clamps the fraction to 0..1: level -1
        // of scale 100 gives -0.01 and becomes 0, while level 120 of 100 gives 1.2 and becomes 1.
        batteryReceiver = new BroadcastReceiver() {
            int scale = -1;
            int level = -1;

            @Override
            public void onReceive(Context context, Intent intent) {
                level = intent.getIntExtra("level", -1);
                scale = intent.getIntExtra("scale", -1);
                float coeff = level / (float) scale;
                if (coeff < 0) {
                    coeff = 0;
                }
                if (coeff > 1) {
                    coeff = 1;
                }
                renderer.setBatteryLevel(coeff);
            }
        };

        filterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filterBattery);

        setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // filterBattery is assigned together with the receiver registration in the constructor and
        // cleared when it is unregistered, so non-null means the registration is still in place.
        if (filterBattery != null) {
            mContext.unregisterReceiver(batteryReceiver);
            filterBattery = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        // Both stay 0 until the first surfaceChanged.
        surfaceHeight = h;
        surfaceWidth = w;
    }

    @Override
    public TDModel getModelTest() {
        return null;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }


    /**
     * Swipe state, used only by onTouchEvent below, with the same rule as the wallpaper engine:
     * over 30 pixels sideways, more than half as far sideways as vertically, and under 700 ms.
     */
    private long lastTouchTime;
    private float prevX;
    private float prevY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            prevX = event.getX();
            prevY = event.getY();
            lastTouchTime = System.currentTimeMillis();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - prevX;
            float dy = event.getY() - prevY;
            if (Math.abs(dx) > 30 && Math.abs(dx / dy) > 0.5f) {
                if (System.currentTimeMillis() - lastTouchTime < 700) {
                    renderer.changeSpeed(dx);
                }
            }
        }

        // Returning true consumes ACTION_DOWN, which lets the later ACTION_UP of the same gesture
        // reach this method.
        return true;
    }
}
