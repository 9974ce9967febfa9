/*
 * A configurable alert dialog with a header, a message and up to three optional buttons (left,
 * right and a long one). Callers store texts and listeners through the setters before the view is
 * built, and onCreateView reads those fields once. It makes a button's container visible only when
 * that button's listener is set, and it falls back to the long button as a plain dismiss button
 * when none is set. Each visible button's label turns white while pressed and black on release.
 */
package de.zennerix.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.prilerex.logoquiz.R;
import de.zennerix.interfaces.DialogHandler;

public class SCAlertDialog extends DialogFragment {
	TextView lHeader, lMessage;
	ImageView ivRound;
	OnClickListener clickLeftButton = null, clickLongButton = null,
			clickRightButton = null;
	String headerText, msgText, textLeftButton, textRightButton, textLongButton;
	int actRound;

	public static SCAlertDialog newInstance() {
		return new SCAlertDialog();
	}

	/**
	 * The style is set in the constructor so that it is already in place when the dialog window is
	 * created.
	 */
	public SCAlertDialog() {
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.dialog_sc_alert, container,
				false);
		// With cancelable off, back presses and outside touches do not close the dialog, so only
		// the buttons can close it.
		setCancelable(false);
		// A window feature must be requested before the dialog's content is set, which is why this
		// happens here and not later.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		lHeader = (TextView) view.findViewById(R.id.lHeader);
		lHeader.setText(headerText);

		lMessage = (TextView) view.findViewById(R.id.lMessage);
		lMessage.setText(msgText);
		// A null listener skips the whole block, so the button's text is never applied and its
		// container is not made visible.
		if (clickLongButton != null) {
			final ImageButton bLong = (ImageButton) view
					.findViewById(R.id.bLong);
			((TextView) view.findViewById(R.id.tvLong))
					.setText(textLongButton);
			bLong.setOnClickListener(clickLongButton);
			view.findViewById(R.id.rlLong).setVisibility(View.VISIBLE);
			bLong.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(R.id.tvLong))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(R.id.tvLong))
								.setTextColor(Color.BLACK);
					}
					// Returning false leaves the touch event unconsumed, so the button's own click
					// listener still fires after the colour change.
					return false;
				}
			});
		}

		if (clickLeftButton != null) {
			final ImageButton bLeft = (ImageButton) view
					.findViewById(R.id.bLeft);
			((TextView) view.findViewById(R.id.tvLeft)).setText(textLeftButton);
			bLeft.setOnClickListener(clickLeftButton);
			view.findViewById(R.id.rlLeft).setVisibility(View.VISIBLE);
			bLeft.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(R.id.tvLeft))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(R.id.tvLeft))
								.setTextColor(Color.BLACK);
					}
					return false;
				}
			});
		}

		if (clickRightButton != null) {
			final ImageButton bRight = (ImageButton) view
					.findViewById(R.id.bRight);
			((TextView) view.findViewById(R.id.tvRight))
					.setText(textRightButton);
			bRight.setOnClickListener(clickRightButton);
			view.findViewById(R.id.rlRight).setVisibility(View.VISIBLE);
			bRight.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(R.id.tvRight))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(R.id.tvRight))
								.setTextColor(Color.BLACK);
					}
					return false;
				}
			});
		}

		// Without any configured button, show the long button as a plain close button
		if (clickRightButton == null && clickLeftButton == null
				&& clickLongButton == null) {
			final ImageButton bLong = (ImageButton) view
					.findViewById(R.id.bLong);
			// This fallback listener only dismisses the fragment and calls nothing outside it.
			bLong.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			bLong.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(R.id.tvLong))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(R.id.tvLong))
								.setTextColor(Color.BLACK);
					}
					return false;
				}

			});
			// No label text is set here, so the long button shows whatever text the layout already
			// gives it.
			view.findViewById(R.id.rlLong).setVisibility(View.VISIBLE);

		}
		return view;
	}

	/**
	 * The text is kept in a field for onCreateView, and the label is also updated directly when
	 * the view already exists.
	 */
	public void setHeader(String header) {
		headerText = header;
		if (lHeader != null) {
			lHeader.setText(header);
		}

	}

	public void setMessage(String msg) {
		msgText = msg;
		if (lMessage != null) {
			lMessage.setText(msg);
		}

	}

	/**
	 * These fields are read only in onCreateView, so calling this after the view exists does not
	 * change the shown buttons.
	 */
	public void setClickLeftButton(String textLeftButton,
			OnClickListener clickLeftButton) {
		this.clickLeftButton = clickLeftButton;
		this.textLeftButton = textLeftButton;
	}

	public void setClickRightButton(String textRightButton,
			OnClickListener clickRightButton) {
		this.clickRightButton = clickRightButton;
		this.textRightButton = textRightButton;
	}

	public void setClickLongButton(String textClickLongButton,
			OnClickListener clickLongButton) {
		this.clickLongButton = clickLongButton;
		this.textLongButton = textClickLongButton;

	}

	/**
	 * The category comes from the view's tag, so a tag of "3" gives 3. A non-numeric tag throws
	 * NumberFormatException. A host activity that does not implement DialogHandler throws
	 * ClassCastException.
	 */
	public void actionChooseCategory(View v) {
		int clickedCategory = Integer.parseInt(v.getTag().toString());
		DialogHandler activity = (DialogHandler) getActivity();
		activity.onFinishSelectCategoryDialog(clickedCategory);
		// The dialog closes only after the host has been told the choice.
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
