/*
 * Parses tag groups from a "data" array. Each object becomes a TagGroup holding the tag name and,
 * when present, its posts as TagImage entries filled field by field from a nested "data" array.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.sns.data.TagGroup;
import com.gallevio.cloudlib.sns.data.TagImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagGroupList extends ArrayList<TagGroup>
        implements JsonInjectable {
    public TagGroupList() {
    }

    @Override
    public void injectFromJson(JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        JSONArray arr = json.optJSONArray("data");
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject item = arr.optJSONObject(i);
                // An entry that is not an object leaves tagGroup null, and that null is still
                // added below, keeping positions aligned with the JSON array.
                TagGroup tagGroup = null;
                if (item != null) {
                    if (tagGroup == null) {
                        tagGroup = new TagGroup();
                    }
                    // optString returns an empty string when tagname is missing.
                    tagGroup.tagName = item.optString("tagname");

                    JSONArray postsArr = item.optJSONArray("data");
                    // posts stays null when a group has no posts array or an empty one, so readers
                    // get null rather than an empty list.
                    if (postsArr != null && postsArr.length() > 0) {
                        tagGroup.posts = new ArrayList<TagImage>();

                        for (int j = 0; j < postsArr.length(); ++j) {
                            JSONObject postItem = postsArr.optJSONObject(j);
                            // Post entries that are not objects are skipped, so posts can be
                            // shorter than the JSON array.
                            if (postItem != null) {
                                TagImage post = new TagImage();
                                post.user = UserInfo.injectOrCreateUserInfo(
                                        postItem.optJSONObject("user"), null, hasUserIdentity);
                                // Missing uid and pid default to 0.
                                post.uid = DialogHelper.optLong(postItem, "uid", 0L);
                                post.pid = DialogHelper.optLong(postItem, "pid", 0L);
                                post.area = postItem.optString("area");
                                post.type = postItem.optString("type");
                                post.imageUrl = postItem.optString("image");
                                // Thumbnails come from the small and middle fields of
                                // "thrumbNail"; without that object both fields stay null.
                                JSONObject thumbNail = postItem.optJSONObject("thrumbNail");
                                if (thumbNail != null) {
                                    post.thumbSmall = thumbNail.optString("small");
                                    post.thumbMiddle = thumbNail.optString("middle");
                                }

                                tagGroup.posts.add(post);
                            }
                        }
                    }
                }

                // Groups are appended after any existing ones, because the list is not cleared
                // between calls.
                add(tagGroup);
            }
        }
    }
}
