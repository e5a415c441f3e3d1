/*
 * Custom view that paints its whole screen into an offscreen bitmap and copies that bitmap to the
 * screen in onDraw. onMeasure records the size, allocates the bitmap and paints it. draw() paints
 * the background, then either the cover-browsing layout (top banner, covers, two-button bottom
 * bar) or the reading page, depending on state. Touch down highlights the pressed half of the
 * bottom bar. Touch up uses drag distance or tap position to page covers, page the reading, or
 * open reading. After each onDraw, a background thread may be started to let reading cache images.
 */
package com.norritor.qiqiyogamangazhcn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class V extends View {

	int width;
	int height;
	Canvas canvas;

	// Set by drawTopBanner from the banner image's aspect ratio; drawStateMain draws the banner
	// first so drawCovers sees the current value.
	int bannerH = 0;
	// Set in onMeasure to a tenth of the height, e.g. 1280 gives 128.
	int bottomBannerH = 0;

	public int STATE_ABOUT_US;
	public int STATE_MAIN = 1;
	public int STATE_READING = 2;
	public int STATE_COPYRIGT = 3;
	public int state = STATE_MAIN;
	Bitmap img;
	Bitmap bg;
	Bitmap topBanner;
	Bitmap bottomBannerBg1;
	Bitmap bottomBannerBg2;
	

	Bitmap bitmapPre;
	Bitmap bitmapNext;
	// Mark the left or right bottom button as pressed so drawBottomBanner adds its highlight.
	boolean btIsDown1 = false;
	boolean btIsDown2 = false;

	// Lesson and page for which a cache thread was last started; -1 makes the first onDraw start
	// one.
	int lastCacheLession = -1;
	int lastCachePage = -1;
	
	float downX;
	float downY;
	Paint paint = new Paint();
	Rect src = new Rect();
	Rect dst = new Rect();
	Covers covers = new Covers(this);
	Reading reading = new Reading(this);
	public V(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	
	// Needs width and height from onMeasure; each call replaces the bitmap and the canvas field
	// that all drawing targets.
	public void initImg() {
		img = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(img);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
	}

	// Paints only into the offscreen canvas; invalidate() is still needed before the screen shows
	// it.
	public void draw() {
		T.log("onDraw");
		drawBg(canvas);
		if (state == STATE_MAIN) {
			drawStateMain(canvas);
		}
		if (state == STATE_READING) {
			drawStateReading(canvas);
		}
	}

	void updateFrame() {
		// Cleared before repainting so the bottom bar is drawn unpressed.
		btIsDown1 = false;
		btIsDown2 = false;
		this.draw();
		this.invalidate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		bottomBannerH = height / 10;
		T.log("w=" + width + ",h=" + height);
		initImg();
		draw();
	}

	@Override
	public void onDraw(Canvas canvas) {
		T.log("onDraw");
		// Copies the prepared image; all real painting happens earlier in draw().
		canvas.drawBitmap(img, 0, 0, paint);
		super.onDraw(canvas);
		T.log("afterOndraw");

		cacheImg();
	}

	public void drawStateReading(Canvas canvas) {
		reading.setFrame(0, 0, width, height);
		reading.draw(canvas);
	}

	public void drawStateMain(Canvas canvas) {
		drawTopBanner(canvas);
		drawCovers(canvas);
		drawBottomBanner(canvas);
	}

	public void drawCovers(Canvas canvas) {
		// Covers fill the space between the banners, e.g. height 1280, bannerH 200 and
		// bottomBannerH 128 give a height of 952.
		covers.setFrame(0, bannerH, width, height - bannerH - bottomBannerH);
		covers.draw(canvas);
	}

	public void drawBottomBanner(Canvas canvas) {

		if (bottomBannerBg1 == null) {
			bottomBannerBg1 = T.getBitmap(G.a,
					"imgs/icons/bottom_menu_720_bg1.png");
		}
		src.set(0, 0, bottomBannerBg1.getWidth(), bottomBannerBg1.getHeight());
		dst.set(0, height - bottomBannerH, width, height);
		canvas.drawBitmap(bottomBannerBg1, src, dst, paint);
		// The highlight covers half the bar; btIsDown2 shifts it by width/2 onto the right half.
		if (btIsDown1 || btIsDown2) {
			if (bottomBannerBg2 == null) {
				bottomBannerBg2 = T.getBitmap(G.a,
						"imgs/icons/bottom_menu_720_bg2.png");
			}
			src.set(0, 0, bottomBannerBg2.getWidth(),
					bottomBannerBg2.getHeight());
			int dx = 0;
			if (btIsDown2) {
				dx = width / 2;
			}
			dst.set(dx, height - bottomBannerH, width / 2 + dx, height);
			canvas.drawBitmap(bottomBannerBg2, src, dst, paint);
		}

		drawBottomText(canvas);

	}

	void drawBottomText(Canvas canvas) {

		// Labels are half the bar height, e.g. a bar of 128 gives 64.
		int fontSize = bottomBannerH / 2;
		T.log("bottomBannerH=" + bottomBannerH + ",fontSize=" + fontSize);
		int buttonW = width / 2;
		if (bitmapPre == null) {
			bitmapPre = T.stringToBitmap(G.sPre, paint,
					fontSize);
		}
		int srcw = bitmapPre.getWidth();
		int srch = bitmapPre.getHeight();
		src.set(0, 0, srcw, srch);
		T.log("srcw=" + srcw + ",srch=" + srch);
		// Scales the label bitmap to fontSize tall, keeping its aspect, e.g. 40x80 at fontSize 64
		// gives scale 0.8 and width 32 (truncated to int).
		float scale = (float) fontSize / srch;
		srcw *= scale;
		srch = fontSize;
		T.log("srcw=" + srcw + ",srch=" + srch);

		// Centres the label horizontally in the left half and vertically in the bar.
		int x = (buttonW - srcw) / 2;
		int y = (bottomBannerH - srch) / 2 + height - bottomBannerH;

		dst.set(x, y, x + srcw, y + srch);
		canvas.drawBitmap(bitmapPre, src, dst, paint);

		if (bitmapNext == null) {
			bitmapNext = T.stringToBitmap(G.sNext, paint,
					fontSize);
		}
		srcw = bitmapNext.getWidth();
		srch = bitmapNext.getHeight();
		src.set(0, 0, srcw, srch);
		T.log("srcw=" + srcw + ",srch=" + srch);
		scale = (float) fontSize / srch;
		srcw *= scale;
		srch = fontSize;
		T.log("srcw=" + srcw + ",srch=" + srch);

		x = (buttonW - srcw) / 2;
		y = (bottomBannerH - srch) / 2 + height - bottomBannerH;

		// Moves the second label into the right half.
		x += buttonW;

		dst.set(x, y, x + srcw, y + srch);
		canvas.drawBitmap(bitmapNext, src, dst, paint);

	}

	public void drawTopBanner(Canvas canvas) {
		if (topBanner == null) {
			topBanner = T.getBitmap(G.a,
					"imgs/icons/top_banner_1080.png");
		}
		src.set(0, 0, topBanner.getWidth(), topBanner.getHeight());
		// Banner height scales with the view width, e.g. a 1080x300 image at width 720 gives 200.
		bannerH = (int) (topBanner.getHeight() * (float) width / topBanner
				.getWidth());

		dst.set(0, 0, width, bannerH);
		canvas.drawBitmap(topBanner, src, dst, paint);

	}

	public void drawBg(Canvas canvas) {
		if (bg == null) {
			bg = T.getBitmap(G.a,
					"imgs/icons/main_bg_1280.png");
		}
		src.set(0, 0, bg.getWidth(), bg.getHeight());
		dst.set(0, 0, width, height);
		canvas.drawBitmap(bg, src, dst, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			down(downX, downY);
			break;
		}
		case MotionEvent.ACTION_UP: {
			float upX = event.getX();
			float upY = event.getY();
			click(upX, upY);
			break;
		}
		}
		// Returning true keeps the view receiving the rest of the gesture, including ACTION_UP.
		return true;
	}

	void down(float x, float y) {
		if (state == STATE_MAIN) {
			// Only presses inside the bottom bar count, split into halves at width/2.
			if (y > height - bottomBannerH) {
				if (x > width / 2) {
					btIsDown2 = true;
				} else {
					btIsDown1 = true;
				}
				drawBottomBanner(canvas);
				invalidate();
			}
		}
	}

	public void click(float x, float y) {
		// Horizontal drag since ACTION_DOWN; negative means a leftward swipe.
		float offX = x - downX;
		if (state == STATE_MAIN) {
			if (y > height - bottomBannerH) {
				T.log("offX=" + offX);
				if (x > width / 2) {
					if (covers.next()) {
						T.log("preUpdateFrame");
						updateFrame();
						T.log("afterUpdateFrame");
					}
				} else {
					if (covers.pre()) {
						T.log("preUpdateFrame");
						updateFrame();
						T.log("afterUpdateFrame");
					}
				}

			} else {
				// A drag of more than 20 pixels is a swipe: left goes to next, right to pre.
				// Anything smaller is treated as a tap.
				if (Math.abs(offX) > 20) {
					T.log("offX=" + offX);
					if (offX < -20) {
						if (covers.next()) {
							T.log("preUpdateFrame");
							updateFrame();
							T.log("afterUpdateFrame");
						}
					} else {
						if (offX > 20) {
							if (covers.pre()) {
								T.log("preUpdateFrame");
								updateFrame();
								T.log("afterUpdateFrame");
							}
						}
					}
				} else {
					// A tap opens reading at page 0 unless the current cover is the last index.
					if (covers.currectCover < covers.coverNum - 1) {
						state = STATE_READING;
						reading.currectPage = 0;
						updateFrame();
					}
				}
			}
			// Clears the pressed highlight after any release in the main state.
			if (btIsDown1 || btIsDown2) {
				btIsDown1 = false;
				btIsDown2 = false;
				drawBottomBanner(canvas);
				invalidate();
			}
		} else {
			if (state == STATE_READING) {
				if (Math.abs(offX) > 20) {
					if (offX < -20) {
						if (reading.next()) {
							updateFrame();
						}
					} else {
						if (offX > 20) {
							if (reading.pre()) {
								updateFrame();
							}
						}
					}
				} else {
					// In reading, a tap on the right half goes forward and one on the left goes
					// back.
					if (x > width/2) {
						if(reading.next()) {
							updateFrame();
						}
					} else {
						if(reading.pre()) {
							updateFrame();
						}
					}
				}
			}
		}
	}

	public void goMain() {
		state = STATE_MAIN;
		updateFrame();
	}
	
	public void cacheImg() {
		// Starts a thread only when the lesson or page differs from the last start, so redrawing
		// the same page spawns none.
		if(lastCacheLession != reading.currectLession || lastCachePage != reading.currectPage) {
			T.log("cacheImg:lession=" + reading.currectLession + ",page=" + reading.currectPage);
			cacheThread = new CacheThread(this);
			cacheThread.start();
			lastCacheLession = reading.currectLession;
			lastCachePage = reading.currectPage;
		}
	}
	// This first instance is not started; cacheImg replaces it.
	CacheThread cacheThread = new CacheThread(this);
	
	class CacheThread extends Thread {
		V view;
		public CacheThread(V view) {
			this.view = view;
		}
		@Override
		public void run() {
			// Runs reading's caching off the UI thread.
			view.reading.cacheImg();
		}
	}
}
