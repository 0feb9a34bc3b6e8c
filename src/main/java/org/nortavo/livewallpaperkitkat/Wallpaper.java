/*
 * Runs the scene as a live wallpaper. Each engine reads the package-named preferences, builds a
 * KitkatRenderer configured from the Prefs getters, and registers a battery receiver that feeds
 * the renderer a charge fraction until onDestroy unregisters it. While running, the engine centres
 * the view on scroll offsets and turns quick horizontal swipes into speed changes. It also relays
 * each changed preference to the renderer through queued tasks that reread the stored value.
 */
package org.nortavo.livewallpaperkitkat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.BaseWallpaper;

public class Wallpaper extends BaseWallpaper {

    @Override
    public Engine onCreateEngine() {
        // Each engine opens the preferences file named after the package, the same file
        // WallpaperGLSurfaceView and WallpaperDreamService read.
        return new JellyBeanEngine(getSharedPreferences(getPackageName(), MODE_PRIVATE));
    }

    public class JellyBeanEngine extends BaseWallpaper.WallpaperEngine {

        /**
         * Time and position of the last ACTION_DOWN, compared against the matching ACTION_UP in
         * onTouchEvent to detect a swipe.
         */
        private long lastTouchTime;
        private float prevX;
        private float prevY;
        private BroadcastReceiver batteryReceiver;

        public JellyBeanEngine(SharedPreferences preferences) {
            super(preferences);
        }

        /**
         * Requests antialiasing unconditionally; the aa preference is not consulted here.
         */
        @Override
        protected Boolean useAA() {
            return true;
        }

        @Override
        protected BaseRenderer getRenderer() {
            // Builds a fresh renderer and applies the current value of every setting below to it
            // before returning it.
            final KitkatRenderer r = new KitkatRenderer(getApplicationContext(), Wallpaper.this);
            r.setResources(getResources());

            r.setBodyOrientation(Prefs.getOrientation(mPreferences));
            r.setVignette(Prefs.getVignette(mPreferences));
            r.setColor(Prefs.getColor(mPreferences));
            r.setBite(Prefs.getBite(mPreferences));
            r.setAutoRotate(Prefs.getAutoRotate(mPreferences));
            r.setSpeed(Prefs.getSpeed(mPreferences));
            r.setRotation(Prefs.getRotate(mPreferences));
            r.setChocolate(Prefs.getChocolate(mPreferences));

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives soon
            // after registration; the receiver holds r and reports level divided by scale, e.g.
            // level 50 of scale 100 gives 0.5.
            batteryReceiver = new BroadcastReceiver() {
                int scale = -1;
                int level = -1;

                @Override
                public void onReceive(Context context, Intent intent) {
                    level = intent.getIntExtra("level", -1);
                    scale = intent.getIntExtra("scale", -1);
                    // Casting level to float makes this a fractional division; integer division
                    // would give 0 for any level below scale.
                    r.setBatteryLevel((float) level / scale);
                }
            };
            IntentFilter filterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filterBattery);

            return r;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            // The receiver registered in getRenderer is removed here, after the base engine's own
            // teardown.
            super.onDestroy();
            unregisterReceiver(batteryReceiver);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Outside preview the vertical position follows the reported yOffset, but exactly 0 is
            // treated as centred (0.5) and the horizontal offset is not set here. In preview both
            // axes are pinned to the centre.
            if (!isPreview()) {
                if (yOffset == 0) {
                    renderer.setYOffset(0.5f);
                } else {
                    renderer.setYOffset(yOffset);
                }
            } else {
                renderer.setYOffset(0.5f);
                renderer.setXOffset(0.5f);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                prevX = event.getX();
                prevY = event.getY();
                lastTouchTime = System.currentTimeMillis();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - prevX;
                float dy = event.getY() - prevY;
                // This counts as a swipe when the horizontal travel exceeds 30 pixels, is more
                // than half the vertical travel, and the release comes within 700 ms of the press.
                // Example: dx 120 and dy 40 give a ratio of 3, so changeSpeed(120) runs, while dx
                // 40 and dy 100 give 0.4 and are ignored. With dy 0 the float division yields
                // infinity, which passes.
                if (Math.abs(dx) > 30 && Math.abs(dx / dy) > 0.5f) {
                    if (System.currentTimeMillis() - lastTouchTime < 700) {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        // dx is passed signed, so the swipe direction reaches the renderer.
                        r.changeSpeed(dx);
                    }
                }
            }
        }

        /**
         * Each matching key queues a task rather than touching the renderer here. The task reads
         * the preference again when it runs, so it applies the latest stored value. Keys are
         * checked independently, and other keys do nothing.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals(Prefs.OPT_ORIENTATION)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setBodyOrientation(Prefs.getOrientation(mPreferences));
                    }
                });
            }

            if (key.equals(Prefs.OPT_VIGNETTE)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setVignette(Prefs.getVignette(mPreferences));
                    }
                });
            }

            if (key.equals(Prefs.OPT_COLOR)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setColor(Prefs.getColor(mPreferences));
                    }
                });
            }

            if (key.equals(Prefs.OPT_BITE)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setBite(Prefs.getBite(mPreferences));
                    }
                });
            }

            if (key.equals(Prefs.OPT_AUTOROTATE)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setAutoRotate(Prefs.getAutoRotate(prefs));
                    }
                });
            }

            if (key.equals(Prefs.OPT_SPEED)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setSpeed(Prefs.getSpeed(mPreferences));
                    }
                });
            }

            if (key.equals(Prefs.OPT_ROTATE)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setRotation(Prefs.getRotate(prefs));
                    }
                });
            }

            if (key.equals(Prefs.OPT_CHOCOLATE)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        KitkatRenderer r = (KitkatRenderer) renderer;
                        r.setChocolate(Prefs.getChocolate(mPreferences));
                    }
                });
            }

        }

    }

}
