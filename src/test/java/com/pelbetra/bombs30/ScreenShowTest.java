/*
 * Drives ScreenShow through the Android lifecycle under Robolectric and checks the manifest entry,
 * the drawn pixels, the frame schedule on the main looper and panning. Each test installs a fresh
 * ScreenDraw in the static ScreenShow.Render before the service exists. It then either reads
 * frames straight from Render or inspects the looper's next task.
 */
package com.pelbetra.bombs30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the wallpaper as Android does: the service, its engine at 480x800, then frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShowTest {
    /**
     * ARGB colours the wallpaper and bomb art draw as; ScreenDrawTest imports them too.
     */
    static final int WALLPAPER = 0xFF1E3A5F, BOMB = 0xFFFF8C00;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private WallpaperService.Engine engine;

    @Before
    public void start() {
        // Render is static, so replacing it keeps bomb state from one test out of the next.
        ScreenShow.Render = new ScreenDraw();
        engine = Robolectric.setupService(ScreenShow.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
    }

    @Test
    public void pickerFindsTheWallpaperInTheManifest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for services answering the wallpaper intent, with metadata so
        // WallpaperInfo can parse the entry.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        assertEquals(ScreenShow.class.getName(), new WallpaperInfo(context, found.get(0)).getServiceName());
    }

    @Test
    public void startedServiceDrawsWallpaperThenBombs() {
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ScreenShow.Render.DrawTo(new Canvas(screen)); // the bombs start off-screen and respawn
        assertEquals(WALLPAPER, screen.getPixel(188, 5));
        ScreenShow.Render.DrawTo(new Canvas(screen));
        assertEquals(BOMB, screen.getPixel(188, 5)); // the first bomb's lower edge, at the top
    }

    @Test
    public void framesFollowSpeedWhileVisibleOnly() {
        // Integer milliseconds between frames; each idle runs one frame, which must queue the next
        // exactly one period later.
        long period = 1000 / ScreenShow.Speed;
        for (int frame = 0; frame < 2; frame++) {
            assertEquals(SystemClock.uptimeMillis() + period, looper.getNextScheduledTaskTime().toMillis());
            looper.idleFor(Duration.ofMillis(period));
        }
        engine.onVisibilityChanged(false);
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
        // A zero next-task time means nothing is queued, so offsets arriving while hidden schedule
        // no frame.
        assertTrue(looper.getNextScheduledTaskTime().isZero());
        engine.onVisibilityChanged(true);
        // Visible again but with the surface gone, offsets still must not restart frames.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
        assertTrue(looper.getNextScheduledTaskTime().isZero());
    }

    @Test
    public void offsetsPanTheFrame() {
        Bitmap wide = Bitmap.createBitmap(960, 800, Bitmap.Config.ARGB_8888);
        // A half offset with a -240 pixel shift moves the 960-wide art left by 240, so it ends at
        // x 720.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
        ScreenShow.Render.DrawTo(new Canvas(wide));
        assertEquals(WALLPAPER, wide.getPixel(719, 400));
        assertEquals(0, wide.getPixel(720, 400));
    }
}
