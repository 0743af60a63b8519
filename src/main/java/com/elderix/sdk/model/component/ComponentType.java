package com.elderix.sdk.model.component;

/**
 * The kinds of extra parts a campaign's card can have ("components" in its JSON, under these
 * names).
 */
public enum ComponentType {
    ENGAGE_AREA
}
