package com.elderix.sdk.ui.view.card;

/** The content of a card, told when its window is shown or hidden. */
public interface AdLayout {
    void onWindowVisibilityChanged(int visibility);
}
