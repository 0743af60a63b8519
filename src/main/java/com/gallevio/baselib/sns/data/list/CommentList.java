package com.gallevio.baselib.sns.data.list;

import com.gallevio.baselib.sns.data.CommentInfo;

import java.util.ArrayList;

/** A post's comments, newest first. */
public class CommentList extends ArrayList<CommentInfo> {
}
