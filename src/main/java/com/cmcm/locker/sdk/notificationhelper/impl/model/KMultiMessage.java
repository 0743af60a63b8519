package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

/**
 * Marker for a message that gathers several messages of one app.
 */
public interface KMultiMessage extends IMessage {}
