/*
 * Holds app-wide static state: the UI strings, the asset path of every page grouped by lesson, the
 * running activity and fragment, and a lazily filled bitmap cache shaped like mangas. getMangaImg
 * loads a page from assets the first time it is requested, and cacheMangaImg keeps only a window
 * around the reader's position and drops the rest. Page 0 of each lesson is what Covers draws as
 * that lesson's cover.
 */
package com.norritor.qiqiyogamangazhcn;

import android.app.Activity;
import android.graphics.Bitmap;

public class G {
	public static String sPre = "上一课";
	public static String sNext = "下一课";
	public static String sTryAgainOut = "再按一次退出";
	/**
	 * There is one row per lesson and one asset path per page; the row index is the lesson index,
	 * and the row length is the page count that Reading and Covers step through.
	 */
	public static String[][] mangas = {
			{ "imgs/mangas/lession001/L001.p0.00.png",
					"imgs/mangas/lession001/L001.p1.00.png",
					"imgs/mangas/lession001/L001.p2.00.png",
					"imgs/mangas/lession001/L001.p3.00.png",
					"imgs/mangas/lession001/L001.p4.00.png",
					"imgs/mangas/lession001/L001.p5.00.png",
					"imgs/mangas/lession001/L001.p6.00.png",
					"imgs/mangas/lession001/L001.p7.00.png",
					"imgs/mangas/lession001/L001.p8.00.png",
					"imgs/mangas/lession001/L001.p9.00.png",
					"imgs/mangas/lession001/L001.p10.00.png",
					"imgs/mangas/lession001/L001.p11.00.png",
					"imgs/mangas/lession001/L001.p12.00.png",
					"imgs/mangas/lession001/L001.p13.00.png",
					"imgs/mangas/lession001/L001.p14.00.png",
					"imgs/mangas/lession001/L001.p15.00.png",
					"imgs/mangas/lession001/L001.p16.00.png",
					"imgs/mangas/lession001/L001.p17.00.png", },
			{ "imgs/mangas/lession002/p00.00.png",
					"imgs/mangas/lession002/p01.00.png",
					"imgs/mangas/lession002/p02.00.png",
					"imgs/mangas/lession002/p03.00.png",
					"imgs/mangas/lession002/p04.00.png",
					"imgs/mangas/lession002/p05.00.png",
					"imgs/mangas/lession002/p06.00.png",
					"imgs/mangas/lession002/p07.00.png",
					"imgs/mangas/lession002/p08.00.png",
					"imgs/mangas/lession002/p09.00.png", },

			{ "imgs/mangas/lession003/p00.00.png",
					"imgs/mangas/lession003/p01.00.png",
					"imgs/mangas/lession003/p02.00.png",
					"imgs/mangas/lession003/p03.00.png",
					"imgs/mangas/lession003/p04.00.png",
					"imgs/mangas/lession003/p05.00.png",
					"imgs/mangas/lession003/p06.00.png",
					"imgs/mangas/lession003/p07.00.png", },
			{ "imgs/mangas/lession004/p00.00.png",
					"imgs/mangas/lession004/p01.00.png",
					"imgs/mangas/lession004/p02.00.png",
					"imgs/mangas/lession004/p03.00.png",
					"imgs/mangas/lession004/p04.00.png",
					"imgs/mangas/lession004/p05.00.png",
					"imgs/mangas/lession004/p06.00.png",
					"imgs/mangas/lession004/p07.00.png",
					"imgs/mangas/lession004/p08.00.png",
					"imgs/mangas/lession004/p09.00.png", },
			{ "imgs/mangas/lession005/p00.00.png",
					"imgs/mangas/lession005/p01.00.png",
					"imgs/mangas/lession005/p02.00.png",
					"imgs/mangas/lession005/p03.00.png",
					"imgs/mangas/lession005/p04.00.png",
					"imgs/mangas/lession005/p05.00.png",
					"imgs/mangas/lession005/p06.00.png",
					"imgs/mangas/lession005/p07.00.png",
					"imgs/mangas/lession005/p08.00.png",
					"imgs/mangas/lession005/p09.00.png",
					"imgs/mangas/lession005/p10.00.png" },
			{ "imgs/mangas/lession006/p00.00.png",},
	};
	/**
	 * Set in MainActivity.onCreate, and it must be set before any page bitmap is loaded through
	 * this class.
	 */
	public static Activity a;
	public static MainFragment mf;
	public static Bitmap mangaImgs[][];

	/**
	 * Creates the fragment on the first call and returns that same instance on every later call.
	 */
	public static MainFragment mf() {
		if (mf == null) {
			mf = new MainFragment();
		}
		return mf;
	}

	public static Bitmap getMangaImg(int lession, int page) {
		// The cache array is built on first use, with each row sized to its lesson's page count.
		if (mangaImgs == null) {
			mangaImgs = new Bitmap[mangas.length][];
			for (int i = 0; i < mangaImgs.length; i++) {
				if (mangaImgs[i] == null) {
					mangaImgs[i] = new Bitmap[mangas[i].length];
				}
			}
		}
		// If a load fails, the slot stays null, so the asset is tried again on the next call.
		if (mangaImgs[lession][page] == null) {
			mangaImgs[lession][page] = T.getBitmap(G.a,
					mangas[lession][page]);
		}
		return mangaImgs[lession][page];
	}
	
	// keeps the neighbouring covers and the pages around the current one, frees the rest
	public static void cacheMangaImg(int cLession, int cPage) {
		if (mangaImgs == null) {
			mangaImgs = new Bitmap[mangas.length][];
			for (int i = 0; i < mangaImgs.length; i++) {
				if (mangaImgs[i] == null) {
					mangaImgs[i] = new Bitmap[mangas[i].length];
				}
			}
		}
		// Example: at lesson 2, page 5 this keeps page 0 of lessons 1 to 3 and pages 4 to 7 of
		// lesson 2. Every other slot is set to null, which drops the cache's reference to that
		// bitmap.
		for(int lession=0; lession<mangaImgs.length; lession++){
			for (int page=0; page<mangaImgs[lession].length; page++){
				if((page==0 && cLession-2<lession && lession<cLession+2) 
						|| (lession==cLession && cPage-2<page && page<cPage+3)){
					getMangaImg(lession, page);
				}else {
					mangaImgs[lession][page]=null;
				}
			}
		}
	}
}
