/*
 * Holds a 4 by 4 sliding puzzle as tile numbers 1 to 16, with 16 as the hole, plus the hole's
 * position, a move count and a start time. The constructor loads a fixed layout, shuffles it with
 * 20 legal hole moves made through move, then resets the count. move slides a tile next to the
 * hole into it, and checkVictory tests for the order 1 to 16 row by row. draw cuts the matching
 * square of the bitmap for each tile and prints the moves and elapsed time under the board.
 */
package com.valtelin.mobile.android.gamekit.games.slidingpuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

public class Puzzle {
	
	public static final String[] names = {"Japanese Spring", "Candy Corn", "Chichen Itza", "Fireworks"};
	
	/**
	 * Indexed [column][row]. Each value is the tile's home cell in row-major order, counted from
	 * 1.
	 */
	private int[][] tiles;
	private int holeX;
	private int holeY;
	private Random r;
	private Bitmap image;
	private long timeStarted;
	private int moveCount;
	
	public Puzzle(Bitmap image) {
		tiles = new int[4][4];
		moveCount = 0;
		timeStarted = System.currentTimeMillis();
		
		// random numbers
		r = new Random(timeStarted);
		
		// starting layout, tile 16 is the hole
		int preset[] = {2,12,11,14,
						6,15,10,5,
						3,9,13,4,
						8,7,1,16};
		
		holeX = 3;
		holeY = 3;
		int squareNum = 0;
		// lastX/lastY follow the hole and prevX/prevY hold its previous place, so a step that
		// would just undo the last move is not offered.
		int lastX = 3, lastY = 3;
		int prevX = -1, prevY = -1;
		
		// 2d based on original
		for(int y = 0; y < 4; y++) {
			for(int x = 0; x < 4; x++) {
				tiles[x][y] = preset[squareNum];
				squareNum++;
			}
		}
		
		// randomize
		for(int i = 0; i < 20; i++) {
			ArrayList<Integer> availX = new ArrayList<Integer>();
			ArrayList<Integer> availY = new ArrayList<Integer>();
			
			// find potential moves
			// right
			if(lastX != 3) {
				if(!(prevX == lastX + 1 && lastY == prevY)) {
					availX.add(lastX + 1);
					availY.add(lastY);
				}
			}
			// left
			if(lastX != 0) {
				if(!(prevX == lastX - 1 && lastY == prevY)) {
					availX.add(lastX - 1);
					availY.add(lastY);
				}
			}
			// down
			if(lastY != 3) {
				if(!(prevY == lastY + 1 && lastX == prevX)) {
					availX.add(lastX);
					availY.add(lastY + 1);
				}
			}
			// up
			if(lastY != 0) {
				if(!(prevY == lastY - 1 && lastX == prevX)) {
					availX.add(lastX);
					availY.add(lastY - 1);
				}
			}
			
			// pick a move
			int moveNum = r.nextInt(availX.size());
			
			move(availX.get(moveNum), availY.get(moveNum));
			prevX = lastX;
			prevY = lastY;
			lastX = availX.get(moveNum);
			lastY = availY.get(moveNum);
		}
		
		// reset move counter
		moveCount = 0;
		this.image = image;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	public int getSecondsPlayed() {
		return (int)(System.currentTimeMillis() - timeStarted) / 1000;
	}
	
	public String getTimerString() {
		int secs = getSecondsPlayed();
		// Splits into whole minutes and leftover seconds. 125 seconds gives 2 and 5, shown as
		// 2:05.
		int mins = Math.round(secs / 60);
		
		secs = secs % 60;
		
		String time = mins + ":";
		if(secs < 10) {
			time += "0";
		}
		time += secs;
		
		return time;
	}
	
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.DKGRAY);
		Rect r;
		int x, y, minx, miny, maxx, maxy;
		int cWidth = canvas.getWidth();
		int iWidth = image.getWidth();
		int dWidth = cWidth / 4;
		// Source cells use the image width for both sides, so each is cut from the image's
		// top-left square.
		int sWidth = iWidth / 4;
		
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 4; j++) {
				// Tile value n comes from cell ((n-1) % 4, (n-1) / 4) of the image. Tile 7 is
				// column 2, row 1.
				x = (tiles[i][j] - 1) % 4;
				y = (tiles[i][j] - 1) / 4;
				
				// from image
				minx = x * sWidth;
				maxx = (x+1) * sWidth;
				miny = y * sWidth;
				maxy = (y+1) * sWidth;
				
				r = new Rect(minx, miny, maxx, maxy);
				
				// to canvas
				minx = i * dWidth;
				maxx = (i+1) * dWidth;
				miny = j * dWidth;
				maxy = (j+1) * dWidth;
				
				// The hole cell is filled with the dark gray paint instead of image pixels.
				if(tiles[i][j] != 16) {
					canvas.drawBitmap(image, r, new RectF(minx, miny, maxx, maxy), p);
				} else {
					canvas.drawRect(minx, miny, maxx, maxy, p);
				}
			}
		}
		
		p.setAntiAlias(true);
		p.setSubpixelText(true);
		p.setColor(Color.WHITE);
		p.setTextSize(24.0f);
		// Text goes below the square board, which is as tall as the canvas is wide.
		canvas.drawText("Moves: " + getMoveCount(), 1.0f, cWidth + 30, p);
		canvas.drawText("Time: " + getTimerString(), 1.0f, cWidth + 54, p);
	}
	
	public boolean checkVictory() {
		int check = 1;

		for(int y = 0; y < 4; y++) {
			for(int x = 0; x < 4; x++) {
				// Solved means tiles[x][y] equals 1 + x + 4y for every cell, which ends with the
				// hole at the bottom right.
				if(tiles[x][y] != check) {
					return false;
				}
				check++;
			}
		}
		
		return true;
	}
	
	public boolean move(int x, int y) {
		int dx = Math.abs(x - holeX);
		int dy = Math.abs(y - holeY);
		
		// Only a cell one step across, up or down from the hole is accepted. With the hole at
		// (3,3), (2,3) moves, while (2,2) and (3,3) are rejected and the count is unchanged.
		if(dx + dy != 1) {
			return false;
		}
		
		moveCount++;
		tiles[holeX][holeY] = tiles[x][y];
		tiles[x][y] = 16;
		holeX = x;
		holeY = y;
		
		return true;
	}
	
	public int getMoveCount() {
		return this.moveCount;
	}
}
