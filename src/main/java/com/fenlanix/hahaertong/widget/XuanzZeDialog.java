/*
 * Collects the title, message and two button texts and listeners in a Builder. create then
 * inflates dialog_xuanze into a new dialog and binds those values to its views. create does not
 * show the dialog; the caller shows it. Any text that was never set is passed to setText as null,
 * which leaves that view empty.
 */
package com.fenlanix.hahaertong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlanix.hahaertong.R;

/**
 * Confirm dialog with a title, a message and two buttons, built through its Builder. Each button
 * calls its listener with the dialog and DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE; the
 * listener dismisses the dialog itself.
 */
public class XuanzZeDialog extends Dialog {

	/**
	 * The dialog uses the app's MyDialog style, just as the other dialogs in this package do.
	 */
	public XuanzZeDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public XuanzZeDialog create() {
			final XuanzZeDialog dialog = new XuanzZeDialog(context);
			// The content view has to be set before the findViewById calls below, because they
			// search the dialog's own window content.
			dialog.setContentView(R.layout.dialog_xuanze);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog itself is passed in, so the listener can dismiss it or tell which
					// dialog was tapped.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping this button does not close the dialog unless the listener dismisses
					// it.
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return dialog;
		}
	}
}
