/*
 * Contract for a single reload action; ComponentFactory defaults to RefreshLoader.
 */
package com.elderix.sdk.policy;

public interface Reloadable {
	void reload();
}
