/*
 * Gson binding for a reward report response: a status code and a single message holding a summary
 * of per-platform totals and a list of per-campaign breakdowns. The summary nests
 * RewardSummaryDetails, then RewardSummary, then one object per platform. Each platform class
 * reads its own key prefix (none, w, i, l, t), so identical field names map to different JSON
 * keys. IndepthAnalysis repeats the platform split for each campaign but types most counters as
 * Strings, while the summary types them as ints. Every nested class is Serializable, so the whole
 * tree can go through Java serialization.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MRitem  implements Serializable {
    /**
     * Stays 0 when the key is absent, because Gson leaves an unset int at its default.
     */
    @SerializedName("status")
    public int mStatus;
    /**
     * A single object here, not a list as in the other responses, so the JSON message value must
     * be an object; an array makes Gson fail the parse.
     */
    @SerializedName("message")
    public Message mMessage;

    public static  class Message implements Serializable {
        /**
         * The platform totals sit two levels down, at mRewardSummaryDetails.mRewardSummary, and
         * either link is null if its key is missing.
         */
        @SerializedName("reward_summary_details")
        public RewardSummaryDetails mRewardSummaryDetails;
        /**
         * One entry per analysed campaign; list membership tests go through
         * IndepthAnalysis.equals, which compares only the campaigner id.
         */
        @SerializedName("in_depth_analysis")
        public ArrayList<IndepthAnalysis> mIndepthAnalysisList;

        public static class RewardSummaryDetails implements Serializable {

            @SerializedName("reward_summary")
            public RewardSummary mRewardSummary;

            /**
             * Each platform field is null when its key is absent from the summary.
             */
            public static class RewardSummary implements Serializable {
                @SerializedName("facebook")
                public Facebook mFacebook ;
                @SerializedName("whatsapp")
                public Whatsapp mWhatsapp ;
                @SerializedName("instagram")
                public Instagram mInstagram ;
                @SerializedName("linkedin")
                public Linkedin mLinkedin;
                @SerializedName("twitter")
                public Twitter mTwitter ;

                //------------------------------------------------------------------------------------------------
                public static class Facebook implements Serializable {
                    /**
                     * Facebook uses the unprefixed keys, while the other platform classes prefix
                     * the same names, for example click here against wclick for Whatsapp.
                     */
                    @SerializedName("active_ambasder")
                    public String mActiveAmbassador ;
                    /**
                     * Gson reads a number or a numeric string into this int; any non-numeric text
                     * fails the whole parse.
                     */
                    @SerializedName("click")
                    public int mClick ;
                    @SerializedName("post")
                    public int mPost;
                    /**
                     * The key starts with a capital R, and Gson matches keys case-sensitively, so
                     * a rewards key would not fill this field.
                     */
                    @SerializedName("Rewards")
                    public int mReward;
                }
                public static class Whatsapp implements Serializable {
                    /**
                     * Same shape as Facebook but bound to w-prefixed keys, so a Whatsapp object
                     * that used the unprefixed keys would leave every field at its default.
                     */
                    @SerializedName("wactive_ambasder")
                    public String mActiveAmbassador ;
                    @SerializedName("wclick")
                    public int mClick ;
                    @SerializedName("wpost")
                    public int mPost;
                    @SerializedName("wRewards")
                    public int mReward;
                }
                public static class Instagram implements Serializable {
                    /**
                     * Instagram totals, read from i-prefixed keys under the same int parsing rule.
                     */
                    @SerializedName("iactive_ambasder")
                    public String mActiveAmbassador ;
                    @SerializedName("iclick")
                    public int mClick ;
                    @SerializedName("ipost")
                    public int mPost;
                    @SerializedName("iRewards")
                    public int mReward;
                }
                public static class Linkedin implements Serializable {
                    /**
                     * LinkedIn totals, read from l-prefixed keys.
                     */
                    @SerializedName("lactive_ambasder")
                    public String mActiveAmbassador ;
                    @SerializedName("lclick")
                    public int mClick ;
                    @SerializedName("lpost")
                    public int mPost;
                    @SerializedName("lRewards")
                    public int mReward;
                }
                public static class Twitter implements Serializable {
                    /**
                     * Twitter totals, read from t-prefixed keys.
                     */
                    @SerializedName("tactive_ambasder")
                    public String mActiveAmbassador ;
                    @SerializedName("tclick")
                    public int mClick ;
                    @SerializedName("tpost")
                    public int mPost;
                    @SerializedName("tRewards")
                    public int mReward;
                }

            }
        }

        /**
         * One campaign's breakdown: banner and campaign identity fields, followed by one nested
         * object per platform.
         */
        public static class IndepthAnalysis implements Serializable {
            @SerializedName("banner")
            public String mBannerUrl ;
            @SerializedName("fully_spon_banner")
            public String mSpBanner ;
            @SerializedName("campaigner_name")
            public String mCampName;
            @SerializedName("campaign")
            public String mCampaign;
            @SerializedName("promation_url")
            public String mPromotionUrl ;
            /**
             * Read from campaigner_id; equals compares only this value.
             */
            @SerializedName("campaigner_id")
            public String mCampId ;
            @SerializedName("content_type")
            public String mContentType;
            //------------------------------------------
            @SerializedName("facebook")
            public Facebook mFacebook ;
            @SerializedName("whatsapp")
            public Whatsapp mWhatsapp ;
            @SerializedName("instagram")
            public Instagram mInstagram ;
            /**
             * Bound to the linkdin key, which differs from the linkedin key that RewardSummary
             * uses, so each level needs its own spelling.
             */
            @SerializedName("linkdin")
            public Linkedin mLinkedin;
            @SerializedName("twitter")
            public Twitter mTwitter ;

            //--------------------------------------------------------------------------------------
            public static class Facebook implements Serializable {
                /**
                 * The counters here are Strings rather than ints, so they arrive as the server
                 * sent them and need parsing before arithmetic; a missing key gives null, not 0.
                 */
                @SerializedName("active_ambasder")
                public String mActiveAmbassador ;
                @SerializedName("click")
                public String mClick ;
                @SerializedName("post")
                public String mPost;
                @SerializedName("Rewards")
                public String mReward;
                /**
                 * Only the Facebook breakdown carries per_post next to per_click; the other
                 * platforms have per_click alone.
                 */
                @SerializedName("per_post")
                public String mPerPost ;
                @SerializedName("per_click")
                public String mPerClick ;
            }

            public static class Whatsapp implements Serializable {
                @SerializedName("wactive_ambasder")
                public String mActiveAmbassador ;
                @SerializedName("wclick")
                public String mClick ;
                @SerializedName("wpost")
                public String mPost;
                @SerializedName("wRewards")
                public String mReward;
                @SerializedName("per_click")
                public String mPerClick ;
            }

            public static class Instagram implements Serializable {
                @SerializedName("iactive_ambasder")
                public String mActiveAmbassador ;
                @SerializedName("iclick")
                public String mClick ;
                @SerializedName("ipost")
                public String mPost;
                @SerializedName("iRewards")
                public String mReward;
                @SerializedName("per_click")
                public String mPerClick ;
            }

            public static class Linkedin implements Serializable {
                @SerializedName("lactive_ambasder")
                public String mActiveAmbassador ;
                @SerializedName("lclick")
                public String mClick ;
                @SerializedName("lpost")
                public String mPost;
                /**
                 * Unlike the other platform rewards in this breakdown, this one is an int, so it
                 * follows the numeric parsing rule of the summary counters and defaults to 0.
                 */
                @SerializedName("lRewards")
                public int mReward;
                @SerializedName("per_click")
                public String mPerClick ;
            }

            public static class Twitter implements Serializable {
                @SerializedName("tactive_ambasder")
                public String mActiveAmbassador ;
                @SerializedName("tclick")
                public String mClick ;
                @SerializedName("tpost")
                public String mPost;
                @SerializedName("tRewards")
                public String mReward;
                @SerializedName("per_click")
                public String mPerClick ;
            }

            //------------------------------------------------------------------------------------------ID equal
            @Override
            public boolean equals(Object obj) {
                // Matches on mCampId alone: two entries that both have campaigner_id 7 but
                // different campaign values compare equal, so ArrayList.contains or indexOf stops
                // at the first of them. mCampId must be non-null on the receiver.
                if (obj instanceof IndepthAnalysis) {
                    return mCampId.equals(((IndepthAnalysis) obj).mCampId);
                }
                // Null, or any other type, is unequal.
                return false;
            }
        }


    }

}
