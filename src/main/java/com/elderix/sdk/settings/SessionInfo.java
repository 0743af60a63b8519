package com.elderix.sdk.settings;

/**
 * The host app's session as a card sees it (AdBaseView keeps one; nothing reads it yet).
 */
public final class SessionInfo {
}
