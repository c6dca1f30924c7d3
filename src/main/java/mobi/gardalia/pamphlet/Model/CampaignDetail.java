/*
 * Gson binding for a campaign list response: a numeric status plus a list of Message objects, each
 * one campaign with its banners and texts per platform, schedule fields, targeting and per-metric
 * targets and incentives. Every field apart from the top-level status is a String, so values
 * arrive exactly as the JSON text and any count or date must be parsed by whoever reads it.
 * Message.equals compares campaigns by id alone, and list lookups such as contains, indexOf and
 * remove rely on that.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignDetail implements Serializable {

    /**
     * Stays 0 when the response has no status key, because Gson leaves an unset int field at its
     * default.
     */
    @SerializedName("status")
    public int mStatus;
    /**
     * Null when the message key is missing; an empty JSON array gives an empty list instead.
     */
    @SerializedName("message")
    public ArrayList<Message> mMessages;
    public static class Message implements Serializable {

        @SerializedName("id")
        public String mId;
        @SerializedName("campaign_name")
        public String mCampaignName ;
        @SerializedName("user_id")
        public String mUserId ;
        /**
         * Filled from the fileToUpload key, which carries the main banner URL for the campaign.
         */
        @SerializedName("fileToUpload")
        public String mUrlBanner;
        @SerializedName("text_content")
        public String mTextContent ;
        @SerializedName("text_content_other")
        public String mTextContentOther ;
        @SerializedName("campaign")
        public String mCampaign ;
        @SerializedName("campaign_promotion_url")
        public String mCampaignPromotionUrl ;
        @SerializedName("content_type")
        public String mContentType;
        @SerializedName("type_of_camp")
        public String mTypeOfCamp ;
        @SerializedName("date_time")
        public String mDateTime ;
        @SerializedName("apptype")
        public String mAppType ;
        @SerializedName("promotion")
        public String mPromotion ;
        /**
         * Holds the campaign_expires_on value; read it by its key, which the field name does not
         * spell out.
         */
        @SerializedName("campaign_expires_on")
        public String mStartDate ;
        @SerializedName("campaign_end_on")
        public String mEndDate ;
        /**
         * Bound to the key spelled staus; Gson matches keys exactly, so a message that only has a
         * status key leaves this null.
         */
        @SerializedName("staus")
        public String mStatus ;
        /**
         * The five position fields hold one value per platform, suffixed Ig, Fb, Tr, Wa and Li
         * after the insta, fb, twit, whats and link keys.
         */
        @SerializedName("insta_position_banner")
        public String mPositionIg ;
        @SerializedName("fb_position_banner")
        public String mPositionFb ;
        @SerializedName("twit_position_banner")
        public String mPositionTr ;
        @SerializedName("whats_position_banner")
        public String mPositionWa ;
        @SerializedName("link_position_banner")
        public String mPositionLi ;
        @SerializedName("pro_s")
        public String mPro_s ;
        @SerializedName("product_s_type")
        public String mProductSType ;
        @SerializedName("brief_desc")
        public String mBrief;
        @SerializedName("approve_status")
        public String mApproveStatus;
        @SerializedName("default_banner_status")
        public String mDefault;
        /**
         * The numbered keys pair up as the field names record: target with incentives for clicks,
         * target1 with incentives1 for Fb clicks, target2 with incentives2 for leads, and target3
         * with incentives3 for transactions.
         */
        @SerializedName("target")
        public String mTargetClick;
        @SerializedName("incentives")
        public String mIncentivesClick;
        @SerializedName("target1")
        public String mTargetClickFb;
        @SerializedName("incentives1")
        public String mIncentivesClickFb;
        @SerializedName("target2")
        public String mTargetLead;
        @SerializedName("incentives2")
        public String mIncentivesLead;
        @SerializedName("target3")
        public String mTargetTransaction;
        @SerializedName("incentives3")
        public String mIncentivesTransaction;
        @SerializedName("interests")
        public String mInterests;
        @SerializedName("gender")
        public String mGender;
        @SerializedName("campaign_privacy")
        public String mCampPrivacy;
        /**
         * The sponsored-post banners and texts come as two sets of five, one per key prefix:
         * facebook, instagram, linkedin, whatsapp and twitter.
         */
        @SerializedName("facebook_banner")
        public String mUrlSpFb;          // banner url for sponsored post
        @SerializedName("instagram_banner")
        public String mUrlSpIg;
        @SerializedName("linkedin_banner")
        public String mUrlSpLi;
        @SerializedName("whatsapp_banner")
        public String mUrlSpWa;
        @SerializedName("twitter_banner")
        public String mUrlSpTr;
        @SerializedName("text_content_facebook")
        public String mTxtSpFb;          // text for sponsored post
        @SerializedName("text_content_instagram")
        public String mTxtSpIg;
        @SerializedName("text_content_linkedin")
        public String mTxtSpLi;
        @SerializedName("text_content_whatsapp")
        public String mTxtSpWa;
        @SerializedName("text_content_twitter")
        public String mTxtSpTr;

        //------------------------------------------------------------------------------------------
        @Override
        public boolean equals(Object obj) {
            // Two messages are equal when their ids match, whatever their other fields hold, so
            // ArrayList.contains finds a campaign with id 12 even after its name or dates change.
            // mId must be non-null on the receiver.
            if (obj instanceof Message) {
                return mId.equals(((Message) obj).mId);
            }
            // Any object that is not a Message, including null, is unequal.
            return false;
        }

    }
    //----------------------------------------------------------------------------------------------
}
