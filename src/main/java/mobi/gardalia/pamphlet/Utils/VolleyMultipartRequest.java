/*
 * Builds a multipart/form-data body by hand. getBody writes every text part from getParams and
 * every file part from getByteData between boundary lines, then the closing boundary. Subclasses
 * supply the parts by overriding those two methods, as TwitterResultReceiver does. The listener
 * receives the whole NetworkResponse: status, headers and raw data.
 */
package mobi.gardalia.pamphlet.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: each getParams() entry as a text part and each getByteData() entry
 * as a file part named by its key.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request when it is constructed, so getBodyContentType and getBody always use
     * the same boundary.
     */
    private final String boundary = "pamphlet-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** The file parts, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // By default there are no file parts. getBody skips a null map, so a request without an
        // override sends only text parts.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is written as "--boundary", the disposition line, a blank
                    // line, then the value and CRLF. For key "query" with value "{}" that is
                    // "--pamphlet-…\r\nContent-Disposition: form-data;
                    // name=\"query\"\r\n\r\n{}\r\n".
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    write(out, entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\n");
                    // A part built with the two-argument DataPart constructor has a null type, so
                    // it is sent without a Content-Type line.
                    if (part.type != null) {
                        write(out, "Content-Type: " + part.type + "\r\n");
                    }
                    write(out, "\r\n");
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter adds two dashes after the boundary and ends the body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is wrapped in one.
            throw new AuthFailureError(e.toString());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // All text, including field names and values, is encoded as UTF-8.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        public String fileName;
        public byte[] content;
        public String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public DataPart(String fileName, byte[] content, String type) {
            this(fileName, content);
            this.type = type;
        }
    }
}
