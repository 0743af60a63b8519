/*
 * The rank tiers a PostItem can carry in its rankLevel field.
 */
package com.gallevio.baselib.sns.data;

public enum RankLevel { GOLD, SILVER, COPPER }
