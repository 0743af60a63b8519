/*
 * The "data" of a features answer holds challenge entries under "challenge_info" and featured
 * sections under "feature_info". Gson leaves either list null when its key is absent, and only
 * challengeInfo has a setter.
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeatureData extends SnsBaseData {
    @SerializedName("challenge_info")
    private List<ChallengeInfo> challengeInfo;
    @SerializedName("feature_info")
    private List<FeatureInfo> featureInfo;

    public List<ChallengeInfo> getChallengeInfo() {
        return challengeInfo;
    }

    public void setChallengeInfo(List<ChallengeInfo> challengeInfo) {
        this.challengeInfo = challengeInfo;
    }

    public List<FeatureInfo> getFeatureInfo() {
        return featureInfo;
    }
}
