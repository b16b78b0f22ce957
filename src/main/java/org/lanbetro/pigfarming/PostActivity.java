/*
 * Shows one post's HTML page in a WebView, chosen by the id and title passed in the launching
 * intent. onCreate reads the saved language and puts the title in the action bar with the Punjabi
 * or Hindi font. When online, it loads the page from the Punjabi or Hindi endpoint and also puts
 * the title in the on-screen heading. Only the values "punjabi" and "hindi" lead to a page load.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class PostActivity extends AppCompatActivity {

    TextView posttitle;
    WebView postcontent;
    int catid;
    String catname, noResult, lang, internetmsg;
    JSONObject jsonObject;
    Typeface punjabifont;
    Typeface hindifont;
    JsonObjectRequest jsonObjectRequest;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    SharedPreferences preferences;

    void initviews() {
        posttitle = findViewById(R.id.posttitle);
        postcontent = findViewById(R.id.postcontent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while getting data...");
        progressDialog.setCancelable(false);

        preferences = getSharedPreferences("language", MODE_PRIVATE);
        lang = preferences.getString("lang", "");

        punjabifont = Typeface.createFromAsset(getAssets(), Util.gurbanifont);
        hindifont = Typeface.createFromAsset(getAssets(), Util.hindifont);

        Intent intent = getIntent();
        // PostsActivity sends the chosen row's id under "catid"; 0 is used when the extra is
        // absent.
        catid = intent.getIntExtra("catid", 0);
        catname = intent.getStringExtra("catname");

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v1 = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
        TextView tv = v1.findViewById(R.id.actionbartitle);
        // Any language other than "punjabi" uses the Hindi font for the title.
        if(lang.equals("punjabi")) {
            tv.setTypeface(punjabifont);
        } else {
            tv.setTypeface(hindifont);
        }
        tv.setText(catname);
        getSupportActionBar().setCustomView(v1);

        requestQueue = Volley.newRequestQueue(this);

        initviews();

        // Runs before the connectivity check so internetmsg is set when the offline toast shows
        // it.
        punjabiHeadings();

        if(Util.isConnected(this)) {
            // A language value that is neither "punjabi" nor "hindi", such as the empty default,
            // loads nothing.
            if(lang.equals("punjabi")) {
                getPunjabiPost();
            }
            else if (lang.equals("hindi")) {
                getHindiPost();
            }
        } else {
            Toast.makeText(getApplicationContext(), internetmsg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in onCreate by closing this screen, which returns to the
        // previous one.
        finish();
        return super.onOptionsItemSelected(item);
    }

    void getPunjabiPost() {
        posttitle.setText(catname);
        posttitle.setTypeface(punjabifont);
        // The id is appended as a query, e.g. catid 37 gives "?postid=37". The WebView fetches and
        // renders the page itself, with no progress dialog.
        postcontent.loadUrl(Util.PunjabiPostUrl+"?postid="+catid);
    }

    /**
     * Same as getPunjabiPost but with the Hindi endpoint and font.
     */
    void getHindiPost() {
        posttitle.setText(catname);
        posttitle.setTypeface(hindifont);
        postcontent.loadUrl(Util.HindiPostUrl+"?postid="+catid);
    }

    void punjabiHeadings() {
        if(lang.equals("punjabi")) {
            noResult = "ਕੋਈ ਡਾਟਾ ਨਹੀਂ ਮਿਲਾਇਆ !";
            internetmsg = "ਇੰਟਰਨੈੱਟ ਨਾਲ ਕੁਨੈਕਟ ਕਰੋ ਜੀ!";
        } else {
            noResult = "कोई परिणाम नहीं मिला !";
            internetmsg = "कृपया इंटरनेट से कनेक्ट करें!";
        }
    }

}
