/*
 * Builds a share link for a user profile or a challenge and lets the user pick an app that
 * receives it as plain text. Each public method builds a URL through ShareLinkBuilder and calls
 * showShareDialog only when that URL is non-empty. showShareDialog gets the ACTION_SEND text/plain
 * handlers from queryShareTargets, which drops one activity of FACEBOOK_PACKAGE_NAME and orders
 * the rest by sPackagePriority. Below Android M it shows an AlertDialog backed by
 * ShareTargetAdapter and ShareTargetClickListener; from M on it starts a system chooser instead.
 * On both paths createShareIntent builds the intent that reaches the chosen target.
 */
package com.gallevio.cloudlib.common;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.gallevio.baselib.R;
import com.gallevio.baselib.link.ShareLinkBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShareUtils {
		
	/**
	 * Maps a package name to a sort rank, with lower ranks first; PackagePriorityComparator gives
	 * 1000 to any package not in the map.
	 */
	static final Map<String, Integer> sPackagePriority = new HashMap<String, Integer>();
	
	public static void shareUserProfile(final Context context, final long userId, final boolean isSocialSharing) {
		String title = isSocialSharing ? context.getString(R.string.share_profile) : context.getString(R.string.share_via);
		String url = "";
		// If the build throws, url stays empty and no dialog is shown.
		try {
			url = ShareLinkBuilder.build(String.valueOf(userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(url)) {
			showShareDialog(context, title, url, "");
		}
	}
	
	public static void shareProfileLink(final Context context, final long userId, final int type) {
		String title = context.getString(R.string.share_via);
		String url = "";
		try {
			// The type, the literal "profile" and the user id are passed to the builder in that
			// order.
			url = ShareLinkBuilder.build(String.valueOf(type), "profile", String.valueOf(userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(url)) {
			showShareDialog(context, title, url, "");
		}
	}
	
	public static void shareChallenge(final Context context, final String challengeName, final int type) {
		String title = context.getString(R.string.share_via);
		String url = "";
		try {
			// Same shape as shareProfileLink, with "challenge" and the challenge name in place of
			// "profile" and the user id.
			url = ShareLinkBuilder.build(String.valueOf(type), "challenge", challengeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(url)) {
			showShareDialog(context, title, url, "");
		}
	}
	
	/**
	 * The intent built here only serves to query matching activities; what is actually started
	 * comes from createShareIntent.
	 */
	private static void showShareDialog(final Context context, final String title, final String text, final String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		// Below API M an in-app list dialog is used; from M on the system chooser shows the
		// targets.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			List<ResolveInfo> resolveInfos = queryShareTargets(context, intent);
			final ShareTargetAdapter adapter = new ShareTargetAdapter(context, resolveInfos);
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setAdapter(adapter, new ShareTargetClickListener(resolveInfos, text,
					subject, context));
			builder.create().show();
			
		} else {
			startShareChooser(context, intent, title, text, subject);
		}
	}

	static {
	     // Ranks 1 to 9 put these packages ahead of every unlisted package, in this order.
	     sPackagePriority.put("com.facebook.katana", 1);
	     sPackagePriority.put("com.whatsapp", 2);
	     sPackagePriority.put("com.facebook.orca", 3);
	     sPackagePriority.put("com.google.android.gm", 4);
	     sPackagePriority.put("com.twitter.android", 5);
	     sPackagePriority.put("com.google.android.apps.docs", 6);
	     sPackagePriority.put("jp.naver.line.android", 7);
	     sPackagePriority.put("com.tencent.mm", 8);
	     sPackagePriority.put("com.google.android.apps.plus", 9);
         // Ranks above 1000 put these packages after every package that has no entry.
         sPackagePriority.put("com.android.bluetooth", 1001);
	     sPackagePriority.put("com.mobisystems.fileman", 1002);
	}
        
	private static List<ResolveInfo> queryShareTargets(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        for(ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            // From FACEBOOK_PACKAGE_NAME only the activity named FACEBOOK_SAVE_CLASS_NAME is left
            // out; its other activities and every other package are kept.
            if(FACEBOOK_PACKAGE_NAME.equals(packageName)) {
                if(!FACEBOOK_SAVE_CLASS_NAME.equals(className)) {
                    result.add(info);
                }
            } else {
                result.add(info);
            }
        }
        // Collections.sort is stable, so targets with equal rank, such as all unlisted packages,
        // keep the order the query returned.
        Collections.sort(result, new PackagePriorityComparator());
        return result;
	}

	private static void startShareChooser(Context context, Intent intent, String title, String text, String subject) {
		List<ResolveInfo> resolveInfos = queryShareTargets(context, intent);
		List<Intent> intents = new ArrayList<Intent>();
		for (ResolveInfo info : resolveInfos) {
			intents.add(createShareIntent(info, text, subject));
		}
		
		// The chooser wraps a bare ACTION_SEND intent, and the explicit per-target intents go in
		// EXTRA_INITIAL_INTENTS so they show up as entries.
		Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_SEND), title);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[intents.size()]));
		
		context.startActivity(chooserIntent);
	}
	
    static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String FACEBOOK_SAVE_CLASS_NAME = "com.facebook.saved.intentfilter.ExternalSaveActivity";
    static final String FACEBOOK_IMPLICIT_SHARE_CLASS_NAME = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
    
	/**
	 * Both branches carry the text and subject extras. The implicit-share activity of
	 * FACEBOOK_PACKAGE_NAME is sent to a fixed activity in this app's package, with no action or
	 * type set. Every other target gets an explicit ACTION_SEND text/plain intent aimed at its own
	 * package and class.
	 */
	static Intent createShareIntent(ResolveInfo info, String text, String subject) {
        String packageName = info.activityInfo.packageName;
        String className = info.activityInfo.name;
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if(FACEBOOK_PACKAGE_NAME.equals(packageName)
        		&& FACEBOOK_IMPLICIT_SHARE_CLASS_NAME.equals(className)) {
            intent.setComponent(
            		new ComponentName("com.gallevio.photogrid",
            		"com.gallevio.photogrid.FbShareDialogActivity"));
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setComponent(new ComponentName(packageName, className));
        }
        return intent;
	}

	static final class PackagePriorityComparator implements Comparator<ResolveInfo> {

		@Override
		public final int compare(ResolveInfo first, ResolveInfo second) {
			int firstRank;
			int secondRank;
			if(ShareUtils.sPackagePriority.containsKey(first.activityInfo.packageName))
			{
				firstRank = ShareUtils.sPackagePriority.get(first.activityInfo.packageName).intValue();
			} else
			{
				firstRank = 1000;
			}
			if(ShareUtils.sPackagePriority.containsKey(second.activityInfo.packageName))
			{
				secondRank = ShareUtils.sPackagePriority.get(second.activityInfo.packageName).intValue();
			} else
			{
				secondRank = 1000;
			}
			if(firstRank > secondRank)
			{
				return 1;
			}
			return firstRank < secondRank ? -1 : 0;
		}

		PackagePriorityComparator() {
		}
	}

	static final class ShareTargetClickListener
		implements android.content.DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialogInterface, int which) {
			// The clicked position indexes this list directly, because the dialog's adapter was
			// built from the same list.
			ResolveInfo info = resolveInfos.get(which);
			Intent intent = ShareUtils.createShareIntent(info, text, subject);
			context.startActivity(intent);
		}

		final List<ResolveInfo> resolveInfos;
		final String text;
		final String subject;
		final Context context;

		ShareTargetClickListener(List<ResolveInfo> resolveInfos, String text, String subject, Context context)
		{
			this.resolveInfos = resolveInfos;
			this.text = text;
			this.subject = subject;
			this.context = context;
		}
	}
}
