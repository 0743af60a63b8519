/*
 * Holds one drawn part's current rotation in whole degrees, with its view.
 */
package com.alterel.lotterysdk.ui.widget;

final class RotationConfig {
    final LotteryEntranceView view;
    int angle;

    RotationConfig(LotteryEntranceView view) {
        this.view = view;
    }
}
