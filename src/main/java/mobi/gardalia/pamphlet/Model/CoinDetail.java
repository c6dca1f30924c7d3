/*
 * Gson binding for a response that lists users with their coin score: a status code plus entries
 * that hold a user id, first name, picture URL and gender.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CoinDetail  implements Serializable {

    @SerializedName("status")
    public int mStatus;
    @SerializedName("message")
    public ArrayList<Message> mMessages;

    public static class Message implements Serializable {

        @SerializedName("uid")
        public String mUserId;
        @SerializedName("first_name")
        public String mName;
        @SerializedName("picture")
        public String mPicUrl;
        @SerializedName("gender")
        public String mGender;
        /**
         * The score arrives as a String, so it must be parsed before any sorting or summing.
         */
        @SerializedName("score")
        public String mScore;
    }

}
