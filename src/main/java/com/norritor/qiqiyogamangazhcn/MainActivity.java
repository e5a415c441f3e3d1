/*
 * Hosts the main fragment and handles Back. While reading, Back calls goMain; otherwise a first
 * press shows a toast, and a second press within waitTime milliseconds closes the activity.
 */
package com.norritor.qiqiyogamangazhcn;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

public class MainActivity extends Activity {

	long waitTime = 2000;
	long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before any page is loaded, because G.getMangaImg passes G.a to the
		// asset loader.
		G.a = this;
		setContentView(R.layout.activity_main);
		T.addFrag(this, R.id.main, G.mf());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				V mainView = G.mf().v;
				if (mainView.state == mainView.STATE_READING) {
					mainView.goMain();
				} else {
					long currentTime = System.currentTimeMillis();
					if ((currentTime - touchTime) >= waitTime) {
						Toast.makeText(this, G.sTryAgainOut,
								Toast.LENGTH_SHORT).show();
						touchTime = currentTime;
					} else {
						finish();
					}
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
