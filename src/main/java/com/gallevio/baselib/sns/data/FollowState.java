/*
 * The caller's follow state towards a user: FOLLOW_YES when the server's "followed" is 1.
 */
package com.gallevio.baselib.sns.data;

public enum FollowState { FOLLOW_YES, FOLLOW_NO }
