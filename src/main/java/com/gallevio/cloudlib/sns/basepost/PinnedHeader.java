package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

/**
 * The header copy a PinnedListView2 draws over its top: the view, the list position it copies,
 * that row's position in the inner adapter and id, and the first position of its section.
 */
final class PinnedHeader {
    View view;
    int position;
    int adapterPosition;
    long itemId;
    int sectionPosition;
}
