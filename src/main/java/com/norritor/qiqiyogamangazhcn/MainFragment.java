/*
 * Inflates the main layout and exposes its v1 view as v, which MainActivity reads on Back; v stays
 * null until onCreateView runs.
 */
package com.norritor.qiqiyogamangazhcn;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment {

	public V v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		View view = inflater.inflate(
				R.layout.main_fragment, container, false);

		v = view.findViewById(R.id.v1);
		return view;
	}
}
