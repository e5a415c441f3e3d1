/*
 * Runs MainActivity under Robolectric and checks the V view by sending it real touch and back-key
 * events, then reading its state fields and the pixels of a rendered frame. The expected colour
 * for a region is the centre pixel of the asset image that should be drawn there. frame() renders
 * through the same onDraw path the screen uses, so it may start a cache thread, and tests that
 * read G.mangaImgs depend on it joining that thread.
 */
package com.norritor.qiqiyogamangazhcn;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String BAR = "imgs/icons/bottom_menu_720_bg1.png";
	MainActivity a;
	V v;
	int w, h;

	@Before
	public void start() {
		// G's fields are static, so they are cleared before each new activity is built; otherwise
		// a test could see images or a fragment left by the one before.
		G.mf = null;
		G.a = null;
		G.mangaImgs = null;
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		v = G.mf().v;
		w = v.getWidth();
		h = v.getHeight();
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP are sent, so V's horizontal travel is x1 - x0. For example,
	 * (200, 179) gives -21, a swipe forward, and (100, 120) gives +20, which is still a tap
	 * because the threshold is strictly greater than 20.
	 */
	void touch(float x0, float x1, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// draws the view as the screen shows it and waits for the cache thread that the frame starts
	Bitmap frame() throws InterruptedException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// If the frame started no new thread, this joins the earlier one, which returns at once
		// when that thread is not alive.
		v.cacheThread.join();
		return b;
	}

	int color(String path) {
		Bitmap b = T.getBitmap(a, path);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	int page(int l, int p) {
		return color(G.mangas[l][p]);
	}

	/**
	 * Scans one half of the bottom h/10 rows, the same band as V's bottomBannerH, and reports
	 * whether any pixel has a blue channel below 80.
	 */
	boolean label(Bitmap f, int x0) {
		for (int x = x0; x < x0 + w / 2; x++)
			for (int y = h - h / 10; y < h; y++)
				if ((f.getPixel(x, y) & 0xff) < 80)
					return true;
		return false;
	}

	@Test
	public void startShowsCoverList() throws Exception {
		assertTrue(w > 0 && h > 0);
		Bitmap f = frame();
		assertEquals(color("imgs/icons/top_banner_1080.png"), f.getPixel(w / 2, 5));
		assertEquals(color("imgs/icons/main_bg_1280.png"), f.getPixel(5, h / 2));
		assertEquals(page(0, 0), f.getPixel(w / 2, h / 2));
		assertEquals(color(BAR), f.getPixel(2, h - 2));
		assertTrue(label(f, 0) && label(f, w / 2));
	}

	@Test
	public void bottomBarTurnsCovers() throws Exception {
		int y = h - 5;
		// A press alone must highlight only the right half with bg2, while the left half keeps
		// bg1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 5, y, 0));
		Bitmap f = frame();
		assertEquals(color("imgs/icons/bottom_menu_720_bg2.png"), f.getPixel(w - 2, y));
		assertEquals(color(BAR), f.getPixel(2, y));
		// The release turns the cover and redraws through updateFrame, which clears the highlight.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w - 5, y, 0));
		f = frame();
		assertEquals(1, v.covers.currectCover);
		assertEquals(page(1, 0), f.getPixel(w / 2, h / 2));
		assertEquals(color(BAR), f.getPixel(w - 2, y));
		touch(5, 5, y);
		assertEquals(0, v.covers.currectCover);
		// The second back-step at cover 0 changes nothing, so only click's closing block removes
		// the highlight.
		touch(5, 5, y);
		assertEquals(0, v.covers.currectCover);
		assertEquals(color(BAR), frame().getPixel(2, y));
		// Seven forward presses stop at cover 5, the last one.
		for (int i = 0; i < 7; i++)
			touch(w - 5, w - 5, y);
		assertEquals(5, v.covers.currectCover);
		assertEquals(color("imgs/icons/making.png"), frame().getPixel(w / 2, h / 2));
	}

	@Test
	public void swipeTurnsCovers() {
		touch(200, 179, h / 2);
		assertEquals(1, v.covers.currectCover);
		assertEquals(1, v.reading.currectLession);
		touch(179, 200, h / 2);
		assertEquals(0, v.covers.currectCover);
		assertEquals(v.STATE_MAIN, v.state);
	}

	@Test
	public void tapOpensLesson() throws Exception {
		// The first touch is a -30 swipe to cover 1. The second is a +20 tap that opens that
		// lesson.
		touch(200, 170, h / 2);
		touch(100, 120, h / 2);
		assertEquals(v.STATE_READING, v.state);
		assertEquals(1, v.reading.currectLession);
		assertEquals(0, v.reading.currectPage);
		// Reading fills the whole view, so a pixel only 8 px from the top already shows the page.
		assertEquals(page(1, 0), frame().getPixel(w / 2, 8));
	}

	@Test
	public void tapOnLastCoverOpensNothing() {
		// After five swipes the last cover is current, and a tap there leaves the state unchanged.
		for (int i = 0; i < 5; i++)
			touch(200, 170, h / 2);
		touch(100, 100, h / 2);
		assertEquals(v.STATE_MAIN, v.state);
	}

	@Test
	public void readTurnsPagesAcrossLessons() throws Exception {
		touch(100, 100, h / 2);
		touch(w - 5, w - 5, h / 2);
		assertEquals(1, v.reading.currectPage);
		touch(100, 130, h / 2);
		assertEquals(0, v.reading.currectPage);
		touch(130, 100, h / 2);
		touch(5, 5, h / 2);
		assertEquals(0, v.reading.currectPage);
		// Turning past the last page of lesson 0 moves to page 0 of lesson 1, and the cover
		// follows. One step back then lands on page 17 of lesson 0.
		for (int i = 0; i < G.mangas[0].length; i++)
			touch(w - 5, w - 5, h / 2);
		assertEquals(1, v.reading.currectLession);
		assertEquals(0, v.reading.currectPage);
		assertEquals(1, v.covers.currectCover);
		assertEquals(page(1, 0), frame().getPixel(w / 2, h / 2));
		touch(5, 5, h / 2);
		assertEquals(0, v.covers.currectCover);
		assertEquals(page(0, 17), frame().getPixel(w / 2, h / 2));
	}

	@Test
	public void readingStopsAtBounds() {
		Reading r = v.reading;
		assertFalse(r.pre());
		r.currectLession = 3;
		r.currectPage = 9;
		assertTrue(r.next());
		assertEquals(4, r.currectLession);
		assertEquals(0, r.currectPage);
		r.currectPage = 10;
		assertFalse(r.next());
		assertEquals(4, r.currectLession);
		assertEquals(10, r.currectPage);
	}

	@Test
	public void frameCachesNeighbours() throws Exception {
		touch(200, 170, h / 2);
		touch(100, 100, h / 2);
		for (int i = 0; i < 5; i++)
			touch(w - 5, w - 5, h / 2);
		frame();
		Thread t = v.cacheThread;
		// Lesson and page are unchanged, so cacheImg must not start another thread.
		frame();
		assertSame(t, v.cacheThread);
		Bitmap[][] m = G.mangaImgs;
		// At lesson 1, page 5, the expected window holds page 0 of lessons 0–2 and pages 4–7 of
		// lesson 1.
		assertNotNull(m[0][0]);
		assertNotNull(m[2][0]);
		assertNotNull(m[1][4]);
		assertNotNull(m[1][7]);
		assertNull(m[1][3]);
		assertNull(m[1][8]);
		assertNull(m[3][0]);
	}

	@Test
	public void cacheKeepsItsWindow() {
		G.cacheMangaImg(3, 5);
		for (int l = 0; l < G.mangas.length; l++)
			for (int p = 0; p < G.mangas[l].length; p++)
				assertEquals(l + "," + p, p == 0 && l >= 2 && l <= 4 || l == 3 && p >= 4 && p <= 7,
						G.mangaImgs[l][p] != null);
	}

	@Test
	public void backKeyLeavesReadingThenApp() throws Exception {
		touch(200, 170, h / 2);
		touch(100, 100, h / 2);
		touch(5, 5, h / 2);
		// The first back press only leaves reading. The second shows a toast, and the third
		// finishes the activity.
		back();
		assertEquals(v.STATE_MAIN, v.state);
		assertEquals(0, v.covers.currectCover);
		assertEquals(page(0, 0), frame().getPixel(w / 2, h / 2));
		assertNull(ShadowToast.getLatestToast());
		back();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyWindowIs2000ms() {
		back();
		// Moving touchTime 2000 ms earlier puts the second press outside the window, so it shows a
		// toast again instead of exiting.
		a.touchTime -= 2000;
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void tCalls() {
		T.saveInt(a, "k", 7);
		assertEquals(7, a.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("k", 0));
		assertEquals(7, T.getInt(a, "k", 0));
		assertEquals(3, T.getInt(a, "none", 3));

		Fragment f = new Fragment();
		T.replaceFrag(a, R.id.main, f);
		a.getFragmentManager().executePendingTransactions();
		assertSame(f, a.getFragmentManager().findFragmentById(R.id.main));
		T.backFrag(a);
		a.getFragmentManager().executePendingTransactions();
		assertSame(G.mf(), a.getFragmentManager().findFragmentById(R.id.main));

		Integer[] n = new Integer[40], s = new Integer[40];
		for (int i = 0; i < n.length; i++)
			n[i] = s[i] = i;
		// The test checks that rand only permutes the array. With 40 elements, an unchanged order
		// is treated as a failure.
		T.rand(n);
		assertFalse(Arrays.equals(s, n));
		Arrays.sort(n);
		assertArrayEquals(s, n);

		Locale l = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh", T.getLocaleLanguage(a));
		assertEquals("CN", T.getLocaleCountry(a));
		Locale.setDefault(l);

		assertNotNull(T.getBitmap(a, android.R.drawable.star_on));
		Paint p = new Paint();
		p.setTextSize(40);
		Bitmap b = T.stringToBitmap("上一课", p);
		Paint.FontMetrics m = p.getFontMetrics();
		assertEquals((int) p.measureText("上一课"), b.getWidth());
		// The expected height is the descent plus the full ascent-to-descent span, each truncated
		// to an int separately.
		assertEquals((int) m.descent + (int) (m.descent - m.ascent), b.getHeight());
		assertFalse(b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig())));
	}
}
