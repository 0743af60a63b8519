/*
 * LRU map from Long ids to Integer counts holding up to 1000 entries.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.support.v4.util.LruCache;

final class IdCountCache extends LruCache<Long, Integer> {

    public IdCountCache() {
        super(1000); // capacity of 1000 items
    }
}
