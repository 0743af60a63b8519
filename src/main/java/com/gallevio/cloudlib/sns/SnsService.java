package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.data.request.ReadListRequest;
import com.gallevio.baselib.sns.data.response.BlockUserListResponse;
import com.gallevio.baselib.sns.data.response.CommentListResponse;
import com.gallevio.baselib.sns.data.response.CreateBlockedUserResponse;
import com.gallevio.baselib.sns.data.response.HomeFeedResponse;
import com.gallevio.baselib.sns.data.response.SnsBaseResponse;
import com.gallevio.baselib.sns.data.response.SnsWallControlResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The SNS server's calls made through Retrofit (SnsApiClient.getService / SnsApiFactory.getApi).
 * Header maps carry X-UniqueID and, when signed in, X-SessionToken.
 */
public interface SnsService {

    /** Comments of a post: token, uid, pid, limit, lastcid, minst. */
    @FormUrlEncoded
    @POST("comment/list")
    Observable<CommentListResponse> getCommentList(@FieldMap Map<String, String> params);

    /** block_uid, and report=1 to report the user too. */
    @FormUrlEncoded
    @POST("user/block")
    Observable<CreateBlockedUserResponse> blockUser(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /** block_uid */
    @FormUrlEncoded
    @POST("user/unblock")
    Observable<SnsBaseResponse> unblockUser(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /** page, limit */
    @FormUrlEncoded
    @POST("user/blocked_list")
    Observable<BlockUserListResponse> getBlockedUserList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /** The wall-control setting, from a full URL (on the CDN). */
    @GET
    Observable<SnsWallControlResponse> getWallControl(@Url String url);

    @GET("feed/home")
    Observable<HomeFeedResponse> getHomeFeedData(@HeaderMap Map<String, String> headers, @Query("offset") int offset,
                                                 @Query("limit") int limit, @Query("area") String area, @Query("wall") int wall);

    /** Which home-feed posts were read (a JSON body). */
    @POST("feed/read_list")
    Observable<SnsBaseResponse> postReadList(@HeaderMap Map<String, String> headers, @Body ReadListRequest request);
}
