/*
 * Holds one bomb's integer position and speed; the float setters truncate toward zero, and Reinit
 * respawns the bomb just above the top edge or on the right edge.
 */
package com.pelbetra.bombs30;

public class Bomb {
    private int X;
    private int Y;
    private int Speed;

    public Bomb(int x, int y, int speed) {
        X = x;
        Y = y;
        Speed = speed;
    }

    public int getX() {
        return X;
    }

    public int getY() {
        return Y;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setX(int x) {
        X = x;
    }

    public void setX(float x) {
        X = (int) x;
    }

    public void setY(int y) {
        Y = y;
    }

    public void setY(float y) {
        Y = (int) y;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public void Reinit(int ScreenWidth, int ScreenHeight, int BombWidth, int BombHeight) {
        int min = BombWidth;
        int max = ScreenWidth + ScreenHeight - BombWidth;
        X = (int) (Math.random() * (max - min)) + min;
        Y = -BombHeight;
        // An X past ScreenWidth folds onto the right edge, lower by the excess: width 480, height
        // 800, BombWidth 40 and X 600 give X 480, Y 120.
        int dif = X - ScreenWidth;
        if (dif > 0) {
            X = ScreenWidth;
            Y = dif;
        }
        Speed = (int) (Math.random() * 5) + 1;
    }
}
