/*
 * Splash screen that waits one second, then opens AccountActivity when no "number" preference is
 * stored and HomeActivity otherwise, and finishes. Before that, onCreate switches off StrictMode's
 * file-Uri exposure check on API 24 and above and deletes the app's folder on external storage.
 * onDestroy cancels the delayed jump if it is still pending.
 */
package mobi.gardalia.pamphlet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

import mobi.gardalia.pamphlet.Utils.AppUtils;

public class WelcomeActivity extends AppCompatActivity {
Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if(Build.VERSION.SDK_INT>=24){
            try{
                // The StrictMode method is looked up by reflection and invoked with a null target
                // because it is static; if that fails, the trace is printed and start-up goes on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The folder named by R.string.path under external storage is deleted with its contents on
        // every launch.
        File dir = new File(Environment.getExternalStorageDirectory().getPath(),
                getResources().getString(R.string.path));

        if (dir.exists()) {
            AppUtils.deleteRecursive(dir);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String number=AppUtils.getPreference(WelcomeActivity.this, "number");
                // An empty or missing number counts as no stored account.
                if(TextUtils.isEmpty(number)){
                    Intent homeIntent = new Intent(WelcomeActivity.this, AccountActivity.class);
                    startActivity(homeIntent);
                    finish();
                }else {
                    Log.e("number v9", number);
                    Intent homeIntent = new Intent(WelcomeActivity.this, HomeActivity.class);
                    startActivity(homeIntent);
                    finish();
                }
                // The runnable clears handler after it runs, so onDestroy then finds null and has
                // nothing to cancel.
                handler.removeCallbacks(this);
                handler = null;
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is recreated, as when the screen turns, routes from its new instance only.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
