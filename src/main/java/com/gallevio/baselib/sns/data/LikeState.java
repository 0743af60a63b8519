/*
 * Whether the caller likes a post; PostItem.fromJson gives a guest LIKE_NO.
 */
package com.gallevio.baselib.sns.data;

public enum LikeState { LIKE_YES, LIKE_NO }
