package com.elderix.sdk.ui.view.card;

/**
 * Animation tick that advances to the current time and reposts itself every 100 ms.
 */
final class FadeImageView$3 implements Runnable {
    final FadeImageView owner;

    FadeImageView$3(final FadeImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // An exception skips the repost, which stops the ticking.
        try {
            this.owner.advanceAnimation(System.currentTimeMillis());
            // A null handler also ends the loop.
            if (this.owner.handler != null) {
                this.owner.handler.postDelayed(this.owner.tickRunnable, 100L);
            }
        }
        catch (Exception ex) {
        }
    }
}
