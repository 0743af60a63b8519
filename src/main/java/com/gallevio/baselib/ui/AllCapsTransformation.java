/*
 * Upper-cases a TextView's displayed text with the locale taken from the resources configuration
 * at construction, and leaves the stored text unchanged.
 */
package com.gallevio.baselib.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
	private Locale locale;
	
	public AllCapsTransformation(Context context) {        
        // The locale is read once, so a later configuration change does not reach instances
        // already created.
        locale = context.getResources().getConfiguration().locale;
    }
	
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		CharSequence result = source;
		if (source != null) {
			result = source.toString().toUpperCase(locale);
		}
		return result;
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText,
			boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
