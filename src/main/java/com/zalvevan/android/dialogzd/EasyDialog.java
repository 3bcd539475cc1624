package com.zalvevan.android.dialogzd;

import android.content.Context;
import android.view.View;

// SKELETON: compile-only placeholder, to be written for real.
public class EasyDialog {
	public EasyDialog(Context context) {
	}

	public EasyDialog setLayout(View layout) { return this; }
	public EasyDialog setBackgroundColor(int color) { return this; }
	public EasyDialog setLocationByAttachedView(View view) { return this; }
	public EasyDialog setGravity(int gravity) { return this; }
	public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) { return this; }
	public EasyDialog setAnimationAlphaShow(int duration, float... values) { return this; }
	public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) { return this; }
	public EasyDialog setAnimationAlphaDismiss(int duration, float... values) { return this; }
	public EasyDialog setTouchOutsideDismiss(boolean dismiss) { return this; }
	public EasyDialog setMatchParent(boolean matchParent) { return this; }
	public EasyDialog setMarginLeftAndRight(int left, int right) { return this; }
	public EasyDialog setOutsideColor(int color) { return this; }
	public EasyDialog show() { return this; }
	public void dismiss() { }
	public void setPicID(String picID) { }
	public void setStepID(String stepID) { }
}
