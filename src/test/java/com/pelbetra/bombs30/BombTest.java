/*
 * Samples 1000 bombs reinitialised for a 480x800 screen with 40-pixel art, checking every spawn
 * point, that both edges get used, and which speeds appear.
 */
package com.pelbetra.bombs30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BombTest {
    @Test
    public void reinitSpawnsAlongTheTopThenDownTheRightEdge() {
        int speeds = 0, top = 0;
        for (int i = 0; i < 1000; i++) {
            Bomb bomb = new Bomb(0, 0, 0);
            bomb.Reinit(480, 800, 40, 40);
            int x = bomb.getX(), y = bomb.getY();
            // X 40 to 1239 laid along the top edge, then the overflow past 480 down the right side.
            assertTrue(x + "," + y, y == -40 ? x >= 40 && x <= 480 : x == 480 && y > 0 && y < 760);
            top += y == -40 ? 1 : 0;
            // Bit n records speed n, so the mask must equal bits 1 to 5 exactly.
            speeds |= 1 << bomb.getSpeed();
        }
        assertTrue(top > 0 && top < 1000);
        assertEquals(0b111110, speeds); // Speed 1 to 5
    }
}
