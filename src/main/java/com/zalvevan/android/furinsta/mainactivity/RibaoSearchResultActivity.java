package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

// SKELETON: compile-only placeholder, to be written for real.
public class RibaoSearchResultActivity extends Activity {
	public View ivribaojia;
	public View sgleibie;

	public void intoRibaoxg() {
	}

	public void showtutorialmainmenu() {
	}

	public void dimisstutorialmenu() {
	}

	public void showTutorialmenu(Context context, int position) {
	}

	public class RibaoSRAdapter {
		public class RSRViewHolder {
		}
	}
}
