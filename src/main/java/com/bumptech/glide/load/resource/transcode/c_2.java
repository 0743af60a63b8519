/*
 * Turns an x of type Z into an x of type R, and names itself through a().
 */
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.load.b.x;

public interface c_2<Z, R> {
    x<R> a(x<Z> resource);

    String a();
}
