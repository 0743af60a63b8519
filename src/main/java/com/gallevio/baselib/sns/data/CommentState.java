package com.gallevio.baselib.sns.data;

/** Where a comment stands: written on this device and not yet answered (OWNED), or on the server. */
public enum CommentState { OWNED, POSTED }
