/*
 * Orders MessageInfo objects newest first by time; it is a raw Comparator, so elements of any
 * other type fail with ClassCastException.
 */
package com.gallevio.cloudlib.sns.data;

import java.util.Comparator;

public final class TimeDescComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        final long time1 = ((MessageInfo) lhs).time;
        final long time2 = ((MessageInfo) rhs).time;
        // Times 500 and 300 give -1, so 500 sorts first; comparing the values instead of
        // subtracting them avoids long overflow.
        return time1 == time2 ? 0 : (time1 > time2 ? -1 : 1);
    }
}
