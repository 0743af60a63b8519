/*
 * Identity transcoder: a() returns the very resource object it receives, unchanged.
 */
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.load.b.x;

public final class e<Z> implements c_2<Z, Z> {
    /**
     * The unchecked cast in b() holds because a() never inspects Z.
     */
    private static final e<?> a = new e<>();

    // Shared pass-through instance for any resource type
    public static <Z> c_2<Z, Z> b() {
        return (c_2<Z, Z>) a;
    }

    @Override
    public final x<Z> a(x<Z> resource) {
        return resource;
    }

    @Override
    public final String a() {
        return "";
    }
}
