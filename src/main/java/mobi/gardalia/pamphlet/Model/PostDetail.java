/*
 * Gson binding for a feed response: a status code plus a list of posts, each with author, text,
 * media URL, category ids, like count and share counters. Message overrides both equals and
 * hashCode on mPostId, so two parses of the same post count as one element in a HashSet or one key
 * in a HashMap.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PostDetail  implements Serializable {

    @SerializedName("status")
    public int mStatus;
    @SerializedName("message")
    public ArrayList<Message> mMessages;


    public static class Message implements Serializable {

        /**
         * Starts as false and stays false when the response omits isliked, because Gson runs the
         * default constructor before it fills fields.
         */
        @SerializedName("isliked")
        public boolean mIsLiked = false;

        @SerializedName("postId")
        public String mPostId;
        @SerializedName("categoryId")
        public String mCategoryIds;
        @SerializedName("picture")
        public String mPicUrl;
        @SerializedName("name")
        public String mUserName;
        @SerializedName("date_time")
        public String mDateTime;
        @SerializedName("text")
        public String mText;
        @SerializedName("content_url")
        public String mContentUrl;
        @SerializedName("gender")
        public String mGender;
        @SerializedName("likes")
        public String mLikes;
        @SerializedName("userId")
        public String mUserId;
        @SerializedName("fb_share")
        public String mFbShare;
        @SerializedName("wh_share")
        public String mWaShare;


            //------------------------------------------------------------------------------------------
            @Override
            public boolean equals(Object obj) {
                // Equality uses the post id only: a post with postId 5 and likes 3 equals one with
                // postId 5 and likes 4. mPostId must be non-null on the receiver.
                if (obj instanceof Message) {
                    return mPostId.equals(((Message) obj).mPostId);
                }
                return false;
            }

            /**
             * Hashes the same id that equals compares, which HashSet and HashMap need to place
             * equal posts in the same bucket.
             */
            @Override
            public int hashCode() {
                return mPostId.hashCode();
            }

    }

    //----------------------------------------------------------------------------------------------

}
