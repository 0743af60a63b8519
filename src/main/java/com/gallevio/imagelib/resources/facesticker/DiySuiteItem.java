/*
 * One DIY suite, stored as a map from part name to integer value; DiySuiteList fills it.
 */
package com.gallevio.imagelib.resources.facesticker;

import java.util.HashMap;

public final class DiySuiteItem extends HashMap<String, Integer> implements FaceStickerSuite {
}
