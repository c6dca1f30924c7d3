/*
 * Gson binding for a profile response: a status code, a coin value held as a String under
 * pamphlet_coin, and a list of profile entries. Each entry carries identity, location,
 * organisation, payment-wallet, bank and personal fields, all as Strings, so a missing key leaves
 * null rather than an empty value. The whole tree is Serializable and can pass through Java
 * serialization intact.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDetail  implements Serializable {

    /**
     * Sits beside status at the top level of the response, not inside a message entry.
     */
    @SerializedName("pamphlet_coin")
    public String mPampCoin;
    @SerializedName("status")
    public int mStatus;
    //-----------------------------------
    @SerializedName("message")
    public ArrayList<Message> mMessages;

    public static  class Message implements Serializable {
        @SerializedName("id")
        public String mId  ;

        /**
         * Separate from mProfilePic, which comes from the profilepic key; the two keys fill
         * independent fields.
         */
        @SerializedName("picture")
        public String mPicture  ;
        @SerializedName("country")
        public String mCountry  ;
        @SerializedName("live_now")
        public String mLiveNow  ;
        @SerializedName("state")
        public String mState    ;
        @SerializedName("city")
        public String mCity     ;
        @SerializedName("belong_city")
        public String mBelongCity;
        @SerializedName("role_type")
        public String mRoleType ;
        /**
         * Distinct from the top-level int mStatus: this status is a String inside each entry.
         */
        @SerializedName("status")
        public String mStatus ;
        @SerializedName("organgation_id")
        public String mOrgId  ;
        @SerializedName("parent_id")
        public String mParentId    ;
        @SerializedName("ifsc")
        public String mIfsc      ;
        @SerializedName("email_verified_at")
        public String mEmailVerifiedAt  ;
        @SerializedName("remember_token")
        public String mRememberToken    ;


        //--------
        @SerializedName("first_name")
        public String mName    ;
        @SerializedName("last_name")
        public String mLastName      ;
        @SerializedName("username")
        public String mUserName    ;
        @SerializedName("password")
        public String mPassword  ;
        @SerializedName("email")
        public String mEmail  ;
        @SerializedName("mobile_no")
        public String mMobileNo  ;
        @SerializedName("paytm")
        public String mPaytm  ;
        @SerializedName("mobikwik")
        public String mMobikwik  ;
        @SerializedName("ola_money")
        public String mOlaMoney  ;
        @SerializedName("bank_name")
        public String mBankName    ;
        @SerializedName("account_name")
        public String mAccountName  ;
        @SerializedName("account_number")
        public String mAccountNumber  ;
        //-----
        @SerializedName("gender")
        public String mGender  ;
        @SerializedName("dob")
        public String mDob  ;
        @SerializedName("industry")
        public String mIndustry  ;
        @SerializedName("designation")
        public String mDesignation  ;
        /**
         * The areas_of_interest value comes in as one String; splitting it into separate interests
         * is left to the reader.
         */
        @SerializedName("areas_of_interest")
        public String mInterestJS  ;
        @SerializedName("created_at")
        public String mCreatedAt;
        /**
         * Gson reads this from a key literally named mUpdatedAt, because the annotation value is
         * used exactly as given.
         */
        @SerializedName("mUpdatedAt")
        public String mUpdatedAt  ;
        @SerializedName("profilepic")
        public String mProfilePic  ;
        @SerializedName("postcode")
        public String mPostCode  ;
        @SerializedName("website")
        public String mWebsite  ;

        //--------
        @SerializedName("fileToUpload")
        public String mFileToUpload  ;

    }
}
