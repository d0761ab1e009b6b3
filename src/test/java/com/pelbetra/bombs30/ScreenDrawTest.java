/*
 * Builds a ScreenDraw from the app's wallpaper and bomb art, draws frames onto a bitmap, and finds
 * bombs by scanning for their pixel colour. Bombs move down-left by equal amounts on each axis, so
 * x + y stays fixed while one moves. box() and moves() rely on this to follow a single bomb
 * through a band of diagonals across frames. The tests cover spawn spacing along the top and right
 * edges, step timing, random single spawns, art scaling and panning.
 */
package com.pelbetra.bombs30;

import static com.pelbetra.bombs30.ScreenShowTest.BOMB;
import static com.pelbetra.bombs30.ScreenShowTest.WALLPAPER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Frames drawn onto a canvas that also shows 150 pixels past the screen's top and left edges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDrawTest {
    /**
     * 1600x1400 fits the largest case, 1440x1200 art, plus the 150-pixel margin.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(1600, 1400, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    private ScreenDraw draw(int width, int height, int bombs, float pan) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ScreenDraw draw = new ScreenDraw();
        draw.setSources(BitmapFactory.decodeResource(res, R.drawable.wallpaper),
                BitmapFactory.decodeResource(res, R.drawable.a0));
        draw.setScreenSize(width, height);
        draw.setBombsCount(bombs);
        draw.setScreenOffset(pan, 0);
        // Resetting the matrix keeps the translation from piling up when one test calls draw()
        // several times.
        canvas.setMatrix(null);
        canvas.translate(150, 150);
        frame(draw); // the bombs start off-screen and respawn
        frame(draw);
        return draw;
    }

    private void frame(ScreenDraw draw) {
        // Erasing to transparent means any pixel still 0 was not drawn in this frame.
        bitmap.eraseColor(0);
        draw.DrawTo(canvas);
    }

    /** Left, top, width and height on the screen of the bomb pixels whose x + y is in [lo, hi). */
    private int[] box(int lo, int hi) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Starting the box inverted lets the first matching pixel set all four bounds; if none
        // matches, left stays 1600 and the width comes out negative, which moves() reads as a jump
        // to the right.
        int[] pixels = new int[w * h], box = {w, h, -w, -h};
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w - 150, y = i / w - 150;
            if (pixels[i] == BOMB && x + y >= lo && x + y < hi) {
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return new int[] {box[0], box[1], box[2] - box[0] + 1, box[3] - box[1] + 1};
    }

    private void assertBombsAt(int... xy) {
        // Each pair is a bomb's top-left on screen; the pixel tested is 20 in from it, which stays
        // inside a 40-pixel bomb whether or not it has taken one 14-pixel step down-left.
        for (int i = 0; i < xy.length; i += 2)
            assertEquals("bomb " + i / 2, BOMB, bitmap.getPixel(xy[i] + 170, xy[i + 1] + 170));
    }

    /** Runs frames while the bomb on diagonals [lo, hi) steps one unit down-left or stands still; its steps. */
    private String moves(ScreenDraw draw, int lo, int hi, int frames) {
        StringBuilder moves = new StringBuilder();
        int[] at = box(lo, hi);
        for (int frame = 0; frame < frames; frame++) {
            frame(draw);
            int[] now = box(lo, hi);
            // Steps are 14 pixels on each axis, so a left edge moving from 168 to 154 gives step
            // 1, and the top must then go from -28 to -14.
            int step = (at[0] - now[0]) / 14;
            if (step < 0) break; // respawned, or gone
            assertEquals(Arrays.asList(at[0] - step * 14, at[1] + step * 14), Arrays.asList(now[0], now[1]));
            moves.append(step);
            at = now;
        }
        return moves.toString();
    }

    @Test
    public void frameDrawsWallpaperAndBombsSpreadAlongTopThenRightEdge() {
        draw(480, 800, 4, 0);
        assertEquals(WALLPAPER, bitmap.getPixel(150 + 240, 150 + 400));
        assertBombsAt(168, -28, 476, -28, 546, 154, 546, 462);
        draw(480, 800, 5, 0);
        assertBombsAt(140, -28, 392, -28, 546, 0, 546, 252, 546, 504);
    }

    @Test
    public void bombStepsOneUnitEverySpeedFramesAndStandsStillBetween() {
        boolean slow = false;
        for (int tries = 0; tries < 20; tries++) {
            // Band [0, 300) holds bomb 0, whose x + y starts at 140.
            String moves = moves(draw(480, 800, 4, 0), 0, 300, 6); // cycles 2 to 7
            assertTrue(moves, Arrays.asList("111111", "101010", "010010").contains(moves)); // Speed 1, 2 or 3
            // Across 20 random draws, at least one must show a speed above 1.
            slow |= !moves.equals("111111");
        }
        assertTrue(slow);
    }

    @Test
    public void oneBombSpawnsAnywhereAlongTheEdgesAlone() {
        Set<String> spawns = new HashSet<>();
        for (int tries = 0; tries < 20; tries++) {
            draw(480, 800, 1, 0);
            int[] at = box(-1000, 3000);
            assertEquals(Arrays.asList(40, 40), Arrays.asList(at[2], at[3]));
            assertTrue(at[1] == -28 && at[0] >= 28 && at[0] <= 476 || at[0] == 546 && at[1] >= -126 && at[1] <= 644);
            spawns.add(at[0] + "," + at[1]);
        }
        // More than one distinct spawn shows the position varies.
        assertTrue(spawns.size() > 1);
    }

    @Test
    public void artSmallerThanTheScreenScalesByTheAxisShortByMore() {
        // Screen width and height, then the art's and the bomb's size: 960x800 art is short in height, then in
        // width, then not at all.
        int[][] cases = {{900, 1200, 1440, 1200, 60}, {1400, 700, 1400, 1167, 58}, {480, 800, 960, 800, 40}};
        // Art scales by the larger of width/960 and height/800: 900x1200 gives 1.5, so 1440x1200
        // and a 60-pixel bomb; 1400x700 gives about 1.458, so 1400x1167 and a 58-pixel bomb.
        for (int[] c : cases) {
            draw(c[0], c[1], 4, 0);
            // The wallpaper must reach 3 pixels inside its expected corner and stop 1 pixel past
            // it on each axis.
            assertEquals(WALLPAPER, bitmap.getPixel(147 + c[2], 147 + c[3]));
            assertEquals(0, bitmap.getPixel(151 + c[2], 147 + c[3]));
            assertEquals(0, bitmap.getPixel(147 + c[2], 151 + c[3]));
            assertEquals(c[4], box(0, 400)[2], 2);
        }
    }

    @Test
    public void pannedFrameSpawnsAlongTheScreensEdgesAndRespawnsPastItsLeftAndBottomEdges() {
        draw(480, 800, 4, 1);
        assertBombsAt(164, -28, 472, -28, 542, 168, 542, 476);
        // Bomb 0 leaves the left edge after 14 steps, bomb 3 the bottom after 23.
        assertEquals(14, moves(draw(480, 800, 4, 1), 0, 300, 60).replace("0", "").length());
        // Dropping the zeros leaves one digit per step; 60 and 80 frames cover 14 and 23 steps
        // even at speed 3, one step every three frames.
        assertEquals(23, moves(draw(480, 800, 4, 1), 900, 1200, 80).replace("0", "").length());
    }
}
