/*
 * STAND-IN, not part of the product: the post paths of the stand-in SNS server (SnsServer): posts
 * with images, comments, likes, and the uploaded files themselves.
 */
package com.gallevio.snsserver;

final class PostHandlers {
    private PostHandlers() {
    }

    static void registerAll(SnsServer server) {
    }
}
