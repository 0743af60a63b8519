/*
 * Contract giving a label for a Context and an integer code.
 */
package com.elderix.sdk.policy;

import android.content.Context;

public interface NameProvider {
	String getLabel( Context context );
	int getCode();
}
