package com.gallevio.cloudlib.common;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders ResolveInfo entries by ShareUtils.sPackagePriority, lowest first. Packages without an
 * entry rank 1000. Since Collections.sort is stable, equal ranks keep the order returned by the
 * PackageManager.
 */
final class ShareUtils$1 implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        obj = (ResolveInfo) obj;
        obj1 = (ResolveInfo) obj1;
        int i;
        int j;
        if(ShareUtils.sPackagePriority.containsKey(((ResolveInfo) (obj)).activityInfo.packageName))
        {
            i = ((Integer)ShareUtils.sPackagePriority.get(((ResolveInfo) (obj)).activityInfo.packageName)).intValue();
        } else
        {
            i = 1000;
        }
        if(ShareUtils.sPackagePriority.containsKey(((ResolveInfo) (obj1)).activityInfo.packageName))
        {
            j = ((Integer)ShareUtils.sPackagePriority.get(((ResolveInfo) (obj1)).activityInfo.packageName)).intValue();
        } else
        {
            j = 1000;
        }
        if(i > j)
        {
            return 1;
        }
        return i < j ? -1 : 0;
    }

    ShareUtils$1() {
    }
}
