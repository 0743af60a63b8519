package com.gallevio.baselib.sns.data.list;

import com.gallevio.baselib.sns.data.PostItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Posts in the order the server gives them, with the cursor for the next page. */
public class PostList extends ArrayList<PostItem> {
    /** Where the next page starts ("" when there is none). */
    public String cursor = "";

    public PostList() {
    }

    /** Reads each post object of array into target (or a new list). */
    public static PostList fromJsonArray(JSONArray array, PostList target, boolean hasUserIdentity) {
        PostList list = target != null ? target : new PostList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(PostItem.fromJson(item, hasUserIdentity));
                }
            }
        }
        return list;
    }
}
