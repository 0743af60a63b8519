/*
 * Turns a list of resolved share targets into dialog rows, each showing the target's icon and
 * label. The constructor keeps the context's PackageManager, and getView uses it to load the icon
 * and label for each position.
 */
package com.gallevio.cloudlib.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.R;

import java.util.List;

final class ShareTargetAdapter extends ArrayAdapter<ResolveInfo> {

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated without attaching it, so the list
        // can add it itself.
        if(view == null)
        {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_label, parent, false);
        }
        ResolveInfo item = getItem(position);
        if(view != null && item != null)
        {
            ((ImageView)view.findViewById(R.id.icon)).setImageDrawable(item.loadIcon(packageManager));
            ((TextView)view.findViewById(R.id.title)).setText(item.loadLabel(packageManager).toString());
        }
        return view;
    }

    private PackageManager packageManager;
	public ShareTargetAdapter(Context context, List<ResolveInfo> resolveInfos) {
		super(context, R.layout.list_item_label, resolveInfos);
		
		packageManager = context.getPackageManager();
	}

}
