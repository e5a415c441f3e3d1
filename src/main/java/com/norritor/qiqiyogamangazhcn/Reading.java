/*
 * Tracks the open lesson and page and draws that page fitted into its frame. It steps pages with
 * next and pre, crossing lesson boundaries and writing each new lesson index back to
 * mainView.covers.currectCover.
 */
package com.norritor.qiqiyogamangazhcn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Reading {
	public int currectLession = 0;
	public int currectPage = 0;
	Paint paint;
	Rect src;
	Rect dst;
	public int pageW, pageH;
	public int h;
	public int paddingTB;
	public int w, x, y;
	V mainView;

	public Reading(V mainView) {

		this.mainView = mainView;
		paint = new Paint();
		src = new Rect();
		dst = new Rect();
	}
	
	public void cacheImg() {
		G.cacheMangaImg(currectLession, currectPage);
	}

	public void setFrame(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		paddingTB = 5;
	}

	public void draw(Canvas canvas) {
		pageH = h - paddingTB * 2;
		Bitmap img = G.getMangaImg(currectLession, currectPage);
		int imgW = img.getWidth();
		int imgH = img.getHeight();

		src.set(0, 0, imgW, imgH);

		// The page is fitted to the height first; e.g. a 400x600 frame gives pageH 590, and a
		// 1000x1000 page would then need 590 width, more than 390, so the branch below shrinks it
		// to 390x390.
		pageW = (int) (1f * imgW * pageH / imgH);

		// fit to width when the page is too wide for the frame
		if (pageW > w - paddingTB * 2) {
			pageW = w - paddingTB * 2;
			pageH = (int) (1f * imgH * pageW / imgW);
		}

		int dx = x + (w - pageW) / 2;
		int dy = y + (h - pageH) / 2;
		dst.set(dx, dy, dx + pageW, dy + pageH);
		canvas.drawBitmap(img, src, dst, paint);

	}

	public boolean next() {
		if (currectPage < G.mangas[currectLession].length - 1) {
			currectPage++;
		} else {
			// The lesson advances only while it is below mangas.length - 2, so with six lessons
			// next returns false at the end of lesson 4 and never moves into the last one.
			if (currectLession < G.mangas.length - 2) {
				currectLession++;
				mainView.covers.currectCover = currectLession;
				currectPage = 0;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean pre() {
		if (currectPage > 0) {
			currectPage--;
		} else {
			if (currectLession > 0) {
				currectLession--;
				mainView.covers.currectCover = currectLession;
				currectPage = G.mangas[currectLession].length - 1;
			} else {
				return false;
			}
		}
		return true;
	}
}
