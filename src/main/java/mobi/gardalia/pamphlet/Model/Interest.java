/*
 * Plain holder for one interest, whose text, image URL and item id are set by the constructor.
 */
package mobi.gardalia.pamphlet.Model;

public class Interest {

    public String intrst_txt = "";
    public String itemid = "";
    public String imgurl;

    public Interest(String text, String url, String id) {
        intrst_txt = text;
        imgurl = url;
        itemid = id;
    }
}
