package com.elderix.sdk.model.effect;

/**
 * Keys of a campaign's "effect_setting", written in lower case.
 */
public enum EffectKey {
    DISMISS_TIME
}
