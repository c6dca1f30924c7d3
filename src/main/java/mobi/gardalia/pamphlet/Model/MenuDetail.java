/*
 * Gson binding for a menu response whose message object holds two lists: screen entries, each
 * tying a user id to a page_id value, and page details that give each page id a name.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuDetail implements Serializable {

    @SerializedName("status")
    public int mStatus;
    @SerializedName("message")
    public Message mMessages;

    public static class Message implements Serializable {
        @SerializedName("screen_show")
        public ArrayList<Screen> mScreens;

        @SerializedName("pages_details")
        public ArrayList<PageDetail> mPagesDetails;

        public static class Screen implements  Serializable{

            @SerializedName("id")
            public String mId;

            /**
             * Read from page_id as a plain String, whatever its contents, so any structure inside
             * it must be parsed separately.
             */
            @SerializedName("page_id")
            public String mPagesJson;

            @SerializedName("user_id")
            public String mUserId;

        }

        public static class PageDetail implements  Serializable{

            @SerializedName("id")
            public String mId;

            @SerializedName("name")
            public String mName;

        }

    }

}
