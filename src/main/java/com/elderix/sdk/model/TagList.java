/*
 * One group of tag strings, used as an element of TagGroups.
 */
package com.elderix.sdk.model;

import java.util.ArrayList;

public final class TagList extends ArrayList<String> {
}
