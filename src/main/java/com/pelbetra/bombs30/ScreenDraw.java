/*
 * Renders each live wallpaper frame: a background panned by the launcher offset, and bombs moving
 * diagonally down and to the left. Bomb positions are kept in grid units and multiplied by a
 * per-frame factor to get pixels. setSources must run before setScreenSize for scaling to apply,
 * and before DrawTo, which reads both bitmaps. Each DrawTo call both draws and advances the
 * animation.
 */
package com.pelbetra.bombs30;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ScreenDraw {

    private Bitmap wallpaper = null;
    private Bitmap bombBitmap = null;
    private float ScreenX = 0;
    private float ScreenY = 0;
    private int ScreenWidth = 0;
    private int ScreenHeight = 0;
    private float Lines = 57;
    private float Factor = 1;
    private Paint paint;
    /**
     * The bombs start far off to the left, so the first DrawTo call respawns each of them.
     */
    private Bomb[] Bombs = {
            new Bomb(-10000, 0, 1),
            new Bomb(-10000, 0, 2),
            new Bomb(-10000, 0, 3),
            new Bomb(-10000, 0, 4),
            new Bomb(-10000, 0, 5)
    };
    private int BombsCount = 4;
    private long ThreadId = -1;
    private long Cycles = 0;

    public int getBombsCount() {
        return BombsCount;
    }

    /**
     * Values above five would index past Bombs in DrawTo, and zero draws no bombs.
     */
    public void setBombsCount(int c) {
        BombsCount = c;
    }

    public ScreenDraw() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void Resume() {
    }

    public void setSources(Bitmap wp, Bitmap bomb) {
        wallpaper = wp;
        bombBitmap = bomb;
        wallpaper.getHeight();
    }

    public void setScreenOffset(float x, float y) {
        ScreenX = x;
        ScreenY = y;
    }

    public void setScreenSize(int width, int height) {
        ScreenWidth = width;
        ScreenHeight = height;
        if (wallpaper != null && bombBitmap != null)
            if (wallpaper.getWidth() < width || wallpaper.getHeight() < height) {
                int wd = width - wallpaper.getWidth();
                int hd = height - wallpaper.getHeight();
                float scale = 1;
                if (wd > hd) {
                    scale = (float) width / wallpaper.getWidth();
                } else {
                    scale = (float) height / wallpaper.getHeight();
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                wallpaper = Bitmap.createBitmap(wallpaper, 0, 0, wallpaper.getWidth(),
                        wallpaper.getHeight(), matrix, true);
                // The bomb is scaled by the same factor, so it keeps its size relative to the
                // background.
                bombBitmap = Bitmap.createBitmap(bombBitmap, 0, 0, bombBitmap.getWidth(),
                        bombBitmap.getHeight(), matrix, true);
                Factor = scale;
            }
    }

    public void DrawTo(Canvas c) {
        c.save();
        // ScreenX runs from 0 to 1 across the pages: a 960-pixel wallpaper on a 480-pixel screen
        // at 0.5 gives an offset of -240.
        int offset = (int) (-ScreenX * (wallpaper.getWidth() - ScreenWidth));
        c.drawBitmap(wallpaper, offset, ScreenY, paint);
        Cycles++;
        // This is the number of pixels per grid unit: for example, a wallpaper 1140 pixels high
        // gives 20.
        float factor = Math.round(wallpaper.getHeight() / Lines);
        for (int index = 0; index < BombsCount; index++) {
            Bomb bomb = Bombs[index];
            c.drawBitmap(bombBitmap, offset + (bomb.getX() * factor),
                    (bomb.getY() * factor), paint);

            // A bomb moves one unit left and one down every Speed-th frame, so a larger speed is
            // slower.
            if (Cycles % bomb.getSpeed() == 0) {
                bomb.setX(bomb.getX() - 1);
                bomb.setY(bomb.getY() + 1);
            }

            boolean reinit = offset + (bomb.getX() * factor) < -bombBitmap.getWidth();
            if (!reinit) {
                reinit = (bomb.getY() * factor) > ScreenHeight;
            }
            if (reinit) {
                // Respawn slots divide the length of the top plus right edges evenly among the
                // bombs, and shift centres each bomb in its slot. Pixel positions are converted
                // back to grid units and truncated.
                int gap = (ScreenWidth + ScreenHeight - bombBitmap.getWidth()) / BombsCount;
                int shift = gap / 2 + bombBitmap.getWidth() / 2;
                bomb.setX((gap * index + shift - offset) / factor);
                bomb.setY(-bombBitmap.getHeight() / factor);
                if (BombsCount == 1) {
                    bomb.setX(((int) (gap * Math.random()) + bombBitmap.getWidth() - offset) / factor);
                }
                float wd = offset + bomb.getX() * factor - ScreenWidth;
                // A slot past the right edge moves onto that edge instead, lower by the overflow.
                if (wd > 0) {
                    bomb.setX((ScreenWidth - offset) / factor + 5);
                    bomb.setY((wd - bombBitmap.getHeight()) / factor - 7);
                }
                bomb.setSpeed((int) (Math.random() * 3) + 1);
            }
        }
        c.restore();
    }
}
