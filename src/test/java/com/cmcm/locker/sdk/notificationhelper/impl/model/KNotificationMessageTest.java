/*
 * Builds each app-specific notification message from a StatusBarNotification made by posted. Every
 * message gets the same title, a text naming its package, two inbox lines and a chosen post time.
 * The first test checks each message's type number and fields and a Parcel round trip through
 * KAbstractMessage.CREATOR. The second checks the inbox lines, ordering by time, and that a
 * different notification id makes two messages unequal.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.os.Parcel;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KNotificationMessageTest {

    private static StatusBarNotification posted(String pkg, int id, long when) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Ann")
                .setContentText("hello from " + pkg)
                .setStyle(new Notification.InboxStyle().addLine("one").addLine("two"))
                .build();
        // pkg fills both package fields, the tag is "tag" plus id and when becomes the post time;
        // id is what makes two notifications from one app differ.
        return new StatusBarNotification(pkg, pkg, id, "tag" + id, 0, 0, n, Process.myUserHandle(), null, when);
    }

    @Test
    public void eachAppMessageBuildsFromItsNotificationAndKeepsItsTypeThroughAParcel() {
        KNotificationMessageClassBase[] messages = {new KAgentMessage(), new KAsusSmsMessage(),
                new KAvocadoMessage(), new KAzarMessage(), new KBandMessage(), new KBbmMessage(),
                new KBeetalkMessage(), new KBetweenMessage(), new KChaatzMessage(), new KChatousMessage(),
                new KCmsMessage()};
        // types[i] is the type expected of messages[i], so the two arrays must keep the same
        // length and order.
        int[] types = {1035, 2, 1024, 1030, 1029, 1017, 1052, 1044, 1033, 1034, 12};
        for (int i = 0; i < messages.length; i++) {
            KNotificationMessageClassBase m = messages[i];
            // One package name per class, for example app.kbbmmessage for KBbmMessage, so each
            // message's package can be checked.
            String pkg = "app." + m.getClass().getSimpleName().toLowerCase();
            // Adding i gives each message its own timestamp, checked below.
            assertTrue(m.build(posted(pkg, i, 1700000000000L + i)));
            assertEquals(types[i], m.getType());
            assertEquals(pkg, m.getPackageName());
            assertEquals("Ann", m.getTitle());
            assertEquals("hello from " + pkg, m.getContent());
            assertEquals(1700000000000L + i, m.getTimestamp());

            Parcel p = Parcel.obtain();
            m.writeToParcel(p, 0);
            // The read position is reset to 0 after writing; otherwise createFromParcel would
            // start reading at the end.
            p.setDataPosition(0);
            // Read back through the base CREATOR, so the parcel must carry enough to rebuild the
            // right subclass, which the type and equals checks below test.
            KAbstractMessage copy = KAbstractMessage.CREATOR.createFromParcel(p);
            p.recycle();
            assertEquals(types[i], copy.getType());
            assertTrue(m.equals(copy) && copy.equals(m));
            assertEquals(m.hashCode(), copy.hashCode());
        }
    }

    @Test
    public void textLinesAreKeptAndMessagesOrderByTime() {
        KBbmMessage later = new KBbmMessage();
        later.build(posted("app.bbm", 1, 2000L));
        KBbmMessage earlier = new KBbmMessage();
        earlier.build(posted("app.bbm", 2, 1000L));
        assertEquals(java.util.Arrays.asList("one", "two"), later.getLines());
        // earlier was posted at 1000 and later at 2000, so compareTo orders by post time, oldest
        // first.
        assertTrue(earlier.compareTo(later) < 0);
        // Same app and texts but another notification id: not the same message.
        assertTrue(!earlier.equals(later));
    }
}
