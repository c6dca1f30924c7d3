/*
 * A BroadcastReceiver that turns a TweetUploadService success broadcast into an addDeal report to
 * the app's server; any other broadcast is only logged. sendPostDetail builds a JSON query from
 * the static campid, HomeActivity.id and AppUtils.TRID. It then posts that query, with the shared
 * file, as a multipart request on the app-wide Volley queue. TwitterHelper.shareVid calls
 * sendPostDetail directly, so both paths send the same report.
 */
package mobi.gardalia.pamphlet.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.HomeActivity;

import org.json.JSONObject;

/**
 * Receives the result of a tweet upload. The share screens have finished by then, so the campaign
 * is taken from campid and the shared file from the preference "uploadtr".
 */
public class TwitterResultReceiver extends BroadcastReceiver {
    public static String campid;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the success action sends a report; a failure broadcast or any other action leaves
        // the server untouched.
        if (TweetUploadService.UPLOAD_SUCCESS.equals(intent.getAction())) {
            sendPostDetail(context);
        } else {
            Log.e("twitter", "upload failed");
        }
    }

    /** Reports the tweet as an addDeal of campid, with the file as part "dealimg". */
    public static void sendPostDetail(Context context) {
        JSONObject request = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            request.put("type", "addDeal");
            // requestData is added before it is filled. JSONObject keeps the same object, so the
            // puts below still end up inside request.
            request.put("request_data", requestData);
            requestData.put("companid", campid);
            requestData.put("ambasderid", HomeActivity.id);
            requestData.put("postimg", "");
            requestData.put("socalid", AppUtils.TRID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query string and the file path are captured now, but the file bytes are read only
        // when Volley builds the body.
        final String requestBody = request.toString();
        final String uploadPath = AppUtils.getPreference(context, "uploadtr");

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.e("response", new String(response.data));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("addDeal", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The whole JSON is sent as the text part "query", for example
                // {"type":"addDeal","request_data":{...}}.
                map.put("query", requestBody);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> map = new HashMap<>();
                map.put("dealimg", new DataPart("fileToUpload", AppUtils.getBytes(uploadPath), "image/*"));
                return map;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(multipartRequest);
    }
}
