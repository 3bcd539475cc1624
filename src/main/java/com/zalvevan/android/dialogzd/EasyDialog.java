package com.zalvevan.android.dialogzd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tip popup anchored to a view: the given layout in a rounded bubble of the background colour,
 * with a pointer at the attached view, over the rest of the screen in the outside colour.
 * CustAlertView shows every tutorial step in one. The setters return the dialog for chaining.
 * When the bubble fits neither below nor above the attached view (a whole-screen view such as the
 * decor view), it is centred without a pointer.
 */
public class EasyDialog {
	/** setGravity value that puts the bubble below the attached view; any other value puts it above. */
	private static final int GRAVITY_BOTTOM = 1;
	/** Animation direction along x; any other value moves along y. */
	private static final int DIRECTION_X = 0;

	private final Dialog dialog;
	private final FrameLayout outside;
	private final LinearLayout bubble;
	private final Pointer pointerUp;
	private final Pointer pointerDown;
	private final FrameLayout content;
	private final GradientDrawable contentBackground = new GradientDrawable();
	private final List<Animator> showAnimators = new ArrayList<Animator>();
	private final List<Animator> dismissAnimators = new ArrayList<Animator>();
	private AnimatorSet showing;
	private View attachedView;
	private int gravity = GRAVITY_BOTTOM;
	private boolean touchOutsideDismiss = true;
	private boolean matchParent = true;
	private int marginLeft;
	private int marginRight;
	private boolean dismissing;
	/** The tutorial (function) and the step this tip shows. */
	private String picID;
	private String stepID;

	public EasyDialog(Context context) {
		float dp = context.getResources().getDisplayMetrics().density;
		outside = new FrameLayout(context);
		outside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchOutsideDismiss) {
					dismiss();
				}
			}
		});
		bubble = new LinearLayout(context);
		bubble.setOrientation(LinearLayout.VERTICAL);
		// A touch on the bubble is not a touch outside.
		bubble.setClickable(true);
		pointerUp = new Pointer(context, true);
		pointerDown = new Pointer(context, false);
		content = new FrameLayout(context);
		contentBackground.setCornerRadius(6 * dp);
		content.setBackgroundDrawable(contentBackground);
		bubble.addView(pointerUp, new LinearLayout.LayoutParams((int) (16 * dp), (int) (8 * dp)));
		bubble.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bubble.addView(pointerDown, new LinearLayout.LayoutParams((int) (16 * dp), (int) (8 * dp)));
		pointerDown.setVisibility(View.GONE);
		outside.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(outside);
		setBackgroundColor(Color.WHITE);
	}

	public EasyDialog setLayout(View layout) {
		content.removeAllViews();
		content.addView(layout);
		return this;
	}

	public EasyDialog setBackgroundColor(int color) {
		contentBackground.setColor(color);
		pointerUp.paint.setColor(color);
		pointerDown.paint.setColor(color);
		return this;
	}

	public EasyDialog setLocationByAttachedView(View view) {
		attachedView = view;
		return this;
	}

	public EasyDialog setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
		showAnimators.add(animator(direction == DIRECTION_X ? "translationX" : "translationY", duration, values));
		return this;
	}

	public EasyDialog setAnimationAlphaShow(int duration, float... values) {
		showAnimators.add(animator("alpha", duration, values));
		return this;
	}

	public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
		dismissAnimators.add(animator(direction == DIRECTION_X ? "translationX" : "translationY", duration, values));
		return this;
	}

	public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
		dismissAnimators.add(animator("alpha", duration, values));
		return this;
	}

	/** Whether a touch outside the bubble, or the back key, closes the tip. */
	public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
		touchOutsideDismiss = dismiss;
		dialog.setCancelable(dismiss);
		return this;
	}

	/** True: the bubble spans the screen less the margins; false: it wraps its layout. */
	public EasyDialog setMatchParent(boolean matchParent) {
		this.matchParent = matchParent;
		return this;
	}

	/** The bubble's distance from the screen's left and right edges, in pixels. */
	public EasyDialog setMarginLeftAndRight(int left, int right) {
		marginLeft = left;
		marginRight = right;
		return this;
	}

	public EasyDialog setOutsideColor(int color) {
		outside.setBackgroundColor(color);
		return this;
	}

	/** Opens the tip; the bubble is placed at the attached view once the window is laid out. */
	public EasyDialog show() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
		lp.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.leftMargin = marginLeft;
		lp.rightMargin = marginRight;
		bubble.setVisibility(View.INVISIBLE);
		outside.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				outside.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				place();
				bubble.setVisibility(View.VISIBLE);
				showing = new AnimatorSet();
				showing.playTogether(showAnimators);
				showing.start();
			}
		});
		dialog.show();
		return this;
	}

	/** Closes the tip, after its dismiss animation when one is set. */
	public void dismiss() {
		if (!dialog.isShowing() || dismissing) {
			return;
		}
		dismissing = true;
		if (showing != null) {
			showing.cancel();
		}
		if (dismissAnimators.isEmpty()) {
			dialog.dismiss();
			return;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(dismissAnimators);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		set.start();
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public void setStepID(String stepID) {
		this.stepID = stepID;
	}

	private Animator animator(String property, int duration, float... values) {
		return ObjectAnimator.ofFloat(bubble, property, values).setDuration(duration);
	}

	/**
	 * Puts the bubble below or above the attached view, as the gravity asks and the room allows,
	 * with the pointer under the view's centre.
	 */
	private void place() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
		int width = outside.getWidth();
		int bubbleWidth = bubble.getWidth();
		int bubbleHeight = bubble.getHeight();
		int x = width / 2;
		boolean below = false;
		boolean above = false;
		if (attachedView != null) {
			int[] origin = new int[2];
			int[] at = new int[2];
			outside.getLocationOnScreen(origin);
			attachedView.getLocationOnScreen(at);
			x = at[0] - origin[0] + attachedView.getWidth() / 2;
			int top = at[1] - origin[1];
			int bottom = top + attachedView.getHeight();
			boolean fitsBelow = bottom + bubbleHeight <= outside.getHeight();
			boolean fitsAbove = top - bubbleHeight >= 0;
			below = fitsBelow && (gravity == GRAVITY_BOTTOM || !fitsAbove);
			above = !below && fitsAbove;
			lp.topMargin = below ? bottom : top - bubbleHeight;
		}
		lp.gravity = Gravity.LEFT | (below || above ? Gravity.TOP : Gravity.CENTER_VERTICAL);
		if (!below && !above) {
			lp.topMargin = 0;
		}
		if (!matchParent) {
			lp.leftMargin = Math.max(marginLeft, Math.min(x - bubbleWidth / 2, width - marginRight - bubbleWidth));
		}
		pointerUp.setVisibility(below ? View.VISIBLE : View.GONE);
		pointerDown.setVisibility(above ? View.VISIBLE : View.GONE);
		LinearLayout.LayoutParams plp = (LinearLayout.LayoutParams) (below ? pointerUp : pointerDown).getLayoutParams();
		plp.leftMargin = Math.max(0, Math.min(x - lp.leftMargin - plp.width / 2, bubbleWidth - plp.width));
		bubble.setLayoutParams(lp);
	}

	/** The triangle between the bubble and the attached view, pointing up or down. */
	private static class Pointer extends View {
		private final boolean up;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		Pointer(Context context, boolean up) {
			super(context);
			this.up = up;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			path.reset();
			if (up) {
				path.moveTo(w / 2, 0);
				path.lineTo(w, h);
				path.lineTo(0, h);
			} else {
				path.moveTo(0, 0);
				path.lineTo(w, 0);
				path.lineTo(w / 2, h);
			}
			path.close();
			canvas.drawPath(path, paint);
		}
	}
}
