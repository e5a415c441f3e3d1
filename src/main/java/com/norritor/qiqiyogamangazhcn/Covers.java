/*
 * Draws one lesson cover at a time, scaled to the frame height and centred horizontally. It also
 * steps through the covers with next and pre, which stop at the first and last index and copy the
 * new index into mainView.reading.currectLession.
 */
package com.norritor.qiqiyogamangazhcn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Covers {

	Paint paint;
	Rect src;
	Rect dst;
	public int currectCover = 0;
	V mainView;
	public int coverNum;
	Bitmap img;
	int coverW, coverH;
	int x, y, w, h;
	int paddingTB;
	Bitmap preImg, nextImg;
	Bitmap making;

	public Covers(V mainView) {
		this.mainView = mainView;
		paint = new Paint();
		src = new Rect();
		dst = new Rect();
		coverNum = G.mangas.length;
	}

	public void setFrame(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		paddingTB = h / 16;
	}

	public void draw(Canvas canvas) {
		coverH = h - paddingTB * 2;
		img = G.getMangaImg(currectCover, 0);
		// The width keeps the image's aspect ratio at the padded height; e.g. h=320 gives
		// paddingTB 20 and coverH 280, so a 600x800 image becomes 210 wide.
		coverW = (int) (1f * img.getWidth() * coverH / img.getHeight());
		src.set(0, 0, img.getWidth(), img.getHeight());
		int dx = x + (w - coverW) / 2;
		int dy = y + paddingTB;
		dst.set(dx, dy, dx + coverW, dy + coverH);
		canvas.drawBitmap(img, src, dst, paint);

		// the last cover is overlaid with the "in the making" marker
		if (currectCover >= coverNum -1) {
			// The marker bitmap loads once and is then stretched over the same dst rectangle as
			// the cover beneath it.
			if (making == null) {
				making = T.getBitmap(G.a, "imgs/icons/making.png");
			}
			src.set(0, 0, making.getWidth(), making.getHeight());
			canvas.drawBitmap(making, src, dst, paint);
		}
	}

	public boolean next() {
		if (currectCover < coverNum -1) {
			currectCover++;

			mainView.reading.currectLession = currectCover;
			return true;
		}
		return false;
	}

	public boolean pre() {
		if (currectCover > 0) {
			currectCover--;

			mainView.reading.currectLession = currectCover;
			return true;
		}
		return false;
	}
}
