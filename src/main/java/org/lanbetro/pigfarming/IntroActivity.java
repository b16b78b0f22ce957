/*
 * Shows an introductory post in a WebView, then sends the user on to DairySelectionActivity.
 * onCreate reads the saved language from the "language" preferences and sets up the action bar and
 * messages for it. Only when a network is present does it fetch the post: Punjabi loads a server
 * page straight into the WebView, and any other language POSTs for the post's HTML and renders it.
 * The progress dialog, request queue and message strings are fields set in onCreate and used later
 * by the request callbacks, so onCreate must build them before either fetch starts.
 */
package org.lanbetro.pigfarming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroActivity extends AppCompatActivity {

    WebView intro;
    TextView enter;

    String lang;
    Typeface punjabifont;
    /**
     * Post id sent to the server; onCreate sets it before any fetch reads it.
     */
    int introid;

    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    JsonObjectRequest jsonObjectRequest;
    JSONObject jsonObject;

    SharedPreferences preferences;

    String noResult;
    String internetmsg;

    /**
     * Reads lang, so onCreate must call it only after lang has been loaded from preferences.
     */
    void initviews() {
        intro = findViewById(R.id.intro);
        enter = findViewById(R.id.enterbtn);
        if(lang.equals("punjabi")) {
            enter.setText("ਅੱਗੇ ਚੱਲੋ");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // MainActivity and SplashActivity write the same file and "lang" key; when nothing is
        // stored the empty default takes every non-Punjabi branch.
        preferences = getSharedPreferences("language", MODE_PRIVATE);
        lang = preferences.getString("lang", "");
        punjabifont = Typeface.createFromAsset(getAssets(), Util.gurbanifont);

        if(lang.equals("punjabi")) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View v1 = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
            TextView tv = v1.findViewById(R.id.actionbartitle);
            tv.setTypeface(punjabifont);
            tv.setText("fyArI pRjnx jwx pCwx");
            tv.setTextSize(28);
            getSupportActionBar().setCustomView(v1);

            // Both language branches use the same post id.
            introid = 192;

        } else {
            getSupportActionBar().setTitle("Dairy Prajnan Intro");
            introid = 192;
        }

        requestQueue = Volley.newRequestQueue(this);

        initviews();

        // Must run before the connectivity check, otherwise internetmsg is still null when the
        // offline toast reads it.
        punjabiHeadings();

        if(Util.isConnected(this)) {
            if(lang.equals("punjabi")) {
                getPunjabiPost();
            }
            else {
                getPost();
            }
        } else {
            Toast.makeText(getApplicationContext(), internetmsg, Toast.LENGTH_LONG).show();
        }

        // Finishing after starting the next screen takes this intro off the back stack, so Back
        // from the selection screen does not return here.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(IntroActivity.this, DairySelectionActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate so it does not keep dispatching requests for a
        // destroyed activity.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * POSTs {"postid": introid, "lang": lang} to Util.PostUrl and renders the first element of the
     * response's "rows" array. The dialog cannot be cancelled, so each callback path dismisses it.
     */
    void getPost() {
        progressDialog.show();

        jsonObject = new JSONObject();
        try {
            jsonObject.put("postid", introid);
            jsonObject.put("lang", lang);
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Util.PostUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        // A missing "rows" array or "content" key throws a JSONException, which is
                        // caught below and reported with the generic error toast.
                        JSONArray jsonArray = response.getJSONArray("rows");
                        if(jsonArray.length()>0) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            // With a null base URL and history URL, the HTML string is rendered as
                            // given with its stated MIME type and encoding.
                            intro.loadDataWithBaseURL(null, jsonObject.getString("content"), "text/html", "utf-8", null);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), noResult, Toast.LENGTH_LONG).show();
                        }
                    } catch(Exception ex) {
                        progressDialog.dismiss();
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error with response !", Toast.LENGTH_LONG).show();
                    }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Error with response !", Toast.LENGTH_LONG).show();
                    }
                });
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Volley runs the request off the main thread and delivers onResponse or onErrorResponse
        // back on the main thread, where the views can be touched.
        requestQueue.add(jsonObjectRequest);
    }

    void getPunjabiPost() {
        // Loads the server page directly, with no progress dialog and no JSON parsing; for
        // example, introid 192 gives the query "?postid=192".
        intro.loadUrl(Util.PunjabiPostUrl+"?postid="+introid);
    }

    /**
     * Picks the user-facing messages for the saved language; any value other than "punjabi" gets
     * the English texts.
     */
    void punjabiHeadings() {
        if(lang.equals("punjabi")) {
            noResult = "ਕੋਈ ਡਾਟਾ ਨਹੀਂ ਮਿਲਾਇਆ !";
            internetmsg = "ਇੰਟਰਨੈੱਟ ਨਾਲ ਕੁਨੈਕਟ ਕਰੋ ਜੀ!";
        } else {
            noResult = "No result found !";
            internetmsg = "Please connect to internet !";
        }
    }
}
