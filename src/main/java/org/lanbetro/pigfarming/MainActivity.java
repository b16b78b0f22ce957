/*
 * Language chooser shown after the splash. It hides the action bar, fetches a server announcement
 * for the marquee text and waits for one of two buttons. Each button stores a language under
 * "lang" in the "language" preferences and replaces this screen with DairySelectionActivity; later
 * screens read that stored value.
 */
package org.lanbetro.pigfarming;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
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

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button engbtn, punjabibtn;
    SharedPreferences.Editor prefeditor;
    SharedPreferences preferences;
    JsonObjectRequest jsonObjectRequest;
    RequestQueue requestQueue;
    JSONObject jsonObject;
    TextView marquee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        initviews();

        // getMarquee needs this queue, so it must be created before that call.
        requestQueue = Volley.newRequestQueue(this);

        getMarquee();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so the marquee request is not processed after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    public void initviews(){
        engbtn = findViewById(R.id.engbtn);
        punjabibtn = findViewById(R.id.punjabibtn);
        marquee = findViewById(R.id.marquee);

        // The engbtn button is labelled Hindi, and onClick stores "hindi" for it.
        engbtn.setText("हिन्दी");
        punjabibtn.setText("ਪੰਜਾਬੀ");

        engbtn.setOnClickListener(this);
        punjabibtn.setOnClickListener(this);

        // Same file that SplashActivity and the content screens use for the language.
        preferences = getSharedPreferences("language", MODE_PRIVATE);

    }

    @Override
    public void onClick(View v)
    {
        // Any clicked view other than engbtn takes the Punjabi branch; only the two buttons
        // register this listener.
        if(v.getId() == R.id.engbtn) {
            Intent intent = new Intent(MainActivity.this, DairySelectionActivity.class);
            prefeditor = preferences.edit();
            prefeditor.putString("lang", "hindi");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next activity already sees the new value.
            prefeditor.apply();
            startActivity(intent);
            // Finishing takes the chooser off the back stack.
            finish();

        } else {
            Intent intent = new Intent(MainActivity.this, DairySelectionActivity.class);
            prefeditor = preferences.edit();
            prefeditor.putString("lang", "punjabi");
            prefeditor.apply();
            startActivity(intent);
            finish();
        }
    }

    /**
     * POSTs an empty JSON object to Util.MarqueeUrl, which holds the same address as Util.PostUrl,
     * and shows the first row's "simple_content" as HTML in the marquee. No progress dialog is
     * shown for this request.
     */
    void getMarquee() {
        jsonObject = new JSONObject();
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Util.MarqueeUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("rows");
                        if(jsonArray.length()>0) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                             // The overload with a mode flag exists from Android N; older versions
                             // use the deprecated one-argument form.
                             if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                marquee.setText(Html.fromHtml(jsonObject.getString("simple_content"), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                marquee.setText(Html.fromHtml(jsonObject.getString("simple_content")));
                            }
                            // Makes links inside the rendered HTML respond to taps.
                            marquee.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            // Fallback text when the server returns an empty rows array.
                            marquee.setText("Pig Farming");
                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error with response !", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error with response !", Toast.LENGTH_LONG).show();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

        requestQueue.add(jsonObjectRequest);
    }

}
