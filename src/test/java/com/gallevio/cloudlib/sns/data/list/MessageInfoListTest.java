/*
 * Checks how MessageInfoList reads a hand-built server answer: the first array element is the
 * private-message block and the rest are notification items. item() builds one notification, and
 * the single test checks the likes grouped per post, the repeats dropped and the unshown types
 * filtered out.
 */
package com.gallevio.cloudlib.sns.data.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallevio.cloudlib.sns.data.MessageInfo;
import com.gallevio.cloudlib.sns.data.MessageInfoGroup;
import com.gallevio.cloudlib.sns.data.MessageType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the notifications page's list is read from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoListTest {

    private static JSONObject item(String type, String nickname, int pid, long time) throws Exception {
        // The uid is the nickname's hashCode, which is case-sensitive, so "bob" and "BOB" get
        // different uids.
        JSONObject item = new JSONObject().put("type", type).put("time", time).put("pid", pid)
                .put("user", new JSONObject().put("nickname", nickname).put("uid", nickname.hashCode()));
        // Only items with a positive pid get a post object; follows are built with pid 0 and carry
        // none.
        if (pid > 0) {
            item.put("post", new JSONObject().put("pid", pid));
        }
        return item;
    }

    @Test
    public void groupsLikesPerPostDropsRepeatsAndKeepsTheTeamBlock() throws Exception {
        // The block claims count 2 but holds one message, and the assertion below shows that count
        // is read from the field, not from the array's length.
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("count", 2).put("data", new JSONArray()
                        .put(new JSONObject().put("mid", 1).put("sender", 1).put("content", "hi"))))
                .put(item("like", "bob", 7, 300))
                .put(item("attion", "bob", 0, 250))
                .put(item("like", "carl", 7, 200))
                .put(item("like", "dan", 8, 150))
                .put(item("attion", "BOB", 0, 100))        // an older follow of the same user
                .put(item("like", "bob", 7, 50))           // an older like of the same user and post
                .put(item("adminPush", "team", 0, 400))    // not shown on the page
                .put(item("unknown", "eve", 0, 500));
        MessageInfoList list = new MessageInfoList();
        list.injectFromJson(new JSONObject().put("data", data), true);

        assertEquals(2, list.privateMessages.count);
        assertEquals("hi", list.privateMessages.get(0).content);
        // Newest first: bob and carl's likes on post 7 as one group, bob's follow, dan's like.
        assertEquals(3, list.size());
        assertTrue(list.get(0) instanceof MessageInfoGroup);
        MessageInfoGroup group = (MessageInfoGroup) list.get(0);
        assertEquals(2, group.getCount());
        assertEquals("bob", group.userInfo.nickname);
        assertEquals("carl", group.getItem(1).userInfo.nickname);
        assertEquals(MessageType.FOLLOW, list.get(1).type);
        MessageInfo dan = list.get(2);
        assertEquals(8, dan.post.id);
        // The ungrouped like keeps its own time, 150.
        assertEquals(150, dan.time);
    }
}
