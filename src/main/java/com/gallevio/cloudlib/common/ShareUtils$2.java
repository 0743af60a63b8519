package com.gallevio.cloudlib.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Dialog click handler for the pre-M share list. It launches the target at the clicked position
 * with the captured text and subject.
 */
final class ShareUtils$2
    implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ResolveInfo info = (ResolveInfo)resolveInfos.get(i);
        String packageName = info.activityInfo.packageName;
        String name = info.activityInfo.name;
        Intent intent = ShareUtils.createShareIntent(info, text, subject);
        context.startActivity(intent);
    }

    final List resolveInfos;
    final String text;
    final String subject;
    final Context context;

   /**
    * The list must be the same one given to ShareTargetAdapter, so that dialog positions index the
    * same ResolveInfo.
    */
   ShareUtils$2(List list, String s, String s1, Context context1)
    {
        resolveInfos = list;
        text = s;
        subject = s1;
        context = context1;
    }
}
