/*
 * Shows music tracks as centred text labels, reusing the passed-in view when it is already a
 * TextView. getView reads each MusicInfo by position and shows its name, or its id when the name
 * is null. It colours a label yellow when selectedId, as a string, equals the track's id.
 */
package com.gallevio.imagelib.camera.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.music.MusicInfo;
import com.gallevio.imagelib.resources.music.MusicList;

/** The music tracks as labels; the one whose id is selectedId is highlighted. */
public class MusicAdapter extends BaseAdapter {

    private final Context context;
    private final MusicList musicList;
    /**
     * Null highlights nothing; otherwise it is compared by its decimal string, so 7 matches only
     * an id equal to "7".
     */
    public Integer selectedId;

    public MusicAdapter(Context context, MusicList musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MusicInfo info = getItem(position);
        label.setGravity(Gravity.CENTER);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.seek_bar_padding) / 2;
        label.setPadding(pad, pad, pad, pad);
        label.setText(info.name != null ? info.name : String.valueOf(info.id));
        boolean selected = selectedId != null && String.valueOf(selectedId).equals(info.id);
        // Both colours are set on every call, so a reused label from a highlighted row turns back
        // to white.
        label.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        return label;
    }
}
