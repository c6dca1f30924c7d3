/*
 * Gson binding for a category list response: a status code plus a list of entries, each holding an
 * id, a name and an emoji string read from the emoji key.
 */
package mobi.gardalia.pamphlet.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Category  implements Serializable {

    @SerializedName("status")
    public int mStatus;
    @SerializedName("message")
    public ArrayList<Message> mMessages;
    public static  class Message implements Serializable {

        @SerializedName("id")
        public String mId;
        @SerializedName("name")
        public String mName;
        @SerializedName("emoji")
        public String mEmogi;
    }
}
