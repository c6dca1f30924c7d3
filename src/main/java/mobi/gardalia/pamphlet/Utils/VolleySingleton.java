/*
 * Keeps one Volley RequestQueue built on the application context. getInstance replaces it when it
 * sees a different application context. Callers only add requests to it, optionally with a tag.
 */
package mobi.gardalia.pamphlet.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Stores the application context rather than the caller's context, so the queue does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(appContext);
    }

    /** The queue of the running application; a new application gets a new queue. */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // With a tag set, every request added under that tag can be cancelled together through the
        // queue.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
