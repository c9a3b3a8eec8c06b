/*
 * Copies the values of an object's fields annotated with UI into the views whose ids those
 * annotations name: a TextView gets the value as text, and a WebView loads it as a URL.
 */
package com.fenlanix.android.anotation;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlanix.android.core.db.beans.Probe;
import com.fenlanix.android.core.db.beans.ProbeFactory;

import java.lang.reflect.Field;

public class UIViewUtil {

	public static void toView(Activity context, Object obj) {
		toView(context.getWindow().getDecorView(), obj);
	}

	public static void toView(View view, Object obj) {
		Probe probe = ProbeFactory.getProbe();
		// Only fields declared by the object's own class are scanned, so inherited annotated
		// fields are ignored.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field f : fields) {
			UI ui = f.getAnnotation(UI.class);
			if (ui == null)
				continue;
			Object val = probe.getObject(obj, f.getName());
			View v = view.findViewById(ui.id());
			if (v == null)
				continue;
			if (v instanceof TextView) {
				((TextView) v).setText(String.valueOf(val));
			} else if (v instanceof WebView) {
				((WebView) v).loadUrl(String.valueOf(val));
			}
		}
	}

}
