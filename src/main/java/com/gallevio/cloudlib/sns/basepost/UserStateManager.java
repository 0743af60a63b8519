package com.gallevio.cloudlib.sns.basepost;

import java.util.ArrayList;
import java.util.List;

/**
 * The users whose recommended posts the feed leaves out on this device, kept until the feed's
 * data is reset.
 */
public final class UserStateManager {
    private static final UserStateManager INSTANCE = new UserStateManager();

    private final List<Long> hiddenUids = new ArrayList<>();

    public static UserStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Long> getHiddenUids() {
        return new ArrayList<>(hiddenUids);
    }

    /** Before a feed load: nothing to fetch, the list is kept in memory. */
    public void prepare() {
    }

    public synchronized void clear() {
        hiddenUids.clear();
    }
}
