package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.UserInfo;

/** A post picture in a tag group: post and owner ids, its image, thumbnails and owner. */
public class TagImage {
    public long uid;
    public long pid;
    public String area;
    public String type;
    public String thumbSmall;
    public String thumbMiddle;
    /** The post's picture. */
    public String imageUrl;
    public UserInfo user;

    public TagImage() {
    }
}
