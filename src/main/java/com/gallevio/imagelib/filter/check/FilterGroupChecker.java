/*
 * Reports whether a filter group exists and has a selected filter; a null group yields false.
 */
package com.gallevio.imagelib.filter.check;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

public final class FilterGroupChecker
{

    public static boolean hasSelectedFilter(final FilterGroupInfo groupInfo)
    {
        return groupInfo != null && groupInfo.getSelFilterInfo() != null;
    }
}
