package com.gallevio.baselib.sns.data;

/** How a topic's landing banner fills its background: with the banner image or a gradient. */
public enum BackgroundStyle { BACKGROUND, GRADIENT }
