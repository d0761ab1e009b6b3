/*
 * Runs the animation as an Android live wallpaper: each engine redraws the shared static Render on
 * a Handler timer while it is visible. onCreate decodes the two drawable resources into Render,
 * and the engine forwards the surface size and page offsets to it. Each scheduled run reschedules
 * itself before drawing, so frames continue until visibility is lost or the surface or engine is
 * destroyed.
 */
package com.pelbetra.bombs30;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class ScreenShow extends WallpaperService {
    public static ScreenDraw Render = new ScreenDraw();
    /**
     * This is the frame rate: the delay is 1000 / Speed, which is 50 ms at 20, so Speed must be
     * positive.
     */
    public static int Speed = 20;

    @Override
    public Engine onCreateEngine() {
        return new ScreenEngine() {
            @Override
            protected void drawFrame() {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas c = null;
                try {
                    // The finally block posts the canvas even if DrawTo throws, so the surface is
                    // not left locked.
                    c = holder.lockCanvas();
                    if (c != null) {
                        Render.DrawTo(c);
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Render.setSources(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.wallpaper),
                BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.a0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract class ScreenEngine extends Engine {
        private Handler mHandler = new Handler();

        private boolean mVisible;

        private Runnable mIteration = new Runnable() {
            public void run() {
                iteration();
                drawFrame();
            }
        };

        public ScreenEngine() {
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // mVisible is set before iteration runs, because iteration only reschedules while it
            // is true.
            mVisible = visible;
            if (visible) {
                iteration();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ScreenShow.Render.setScreenSize(width, height);
            // A size change redraws at once and restarts the timer from now.
            iteration();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixel, int yPixel) {
            ScreenShow.Render.setScreenOffset(xOffset, yOffset);
            // A page swipe likewise redraws immediately with the new offset.
            iteration();
            drawFrame();
        }

        protected void iteration() {
            // Removing any pending run first keeps at most one frame scheduled when events also
            // trigger redraws.
            mHandler.removeCallbacks(mIteration);
            if (mVisible) {
                mHandler.postDelayed(mIteration, 1000 / ScreenShow.Speed);
            }
        }

        protected abstract void drawFrame();
    }
}
