/*
 * Lists the entries under one category and opens the chosen one in PostActivity. onCreate reads
 * the language, and the category id and name from the launching intent, then shows the name,
 * parsed as HTML, in the action bar. When online, it POSTs the id and language to the server. The
 * response callback turns each row into a CatBean in cat_List and binds that list to the ListView.
 * onItemClick then reads the same list by position, so the list and the adapter must stay in step.
 */
package org.lanbetro.pigfarming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Filled only by the response callback; its indices match ListView positions because the
     * adapter is built over this same list.
     */
    ArrayList<CatBean> cat_List;
    CatListAdapter catListAdapter;
    /**
     * Id of the category whose entries are fetched, sent as "catid" in the request body.
     */
    int catid;
    String lang;
    String noResult;
    String category;
    String internetmsg;

    SharedPreferences preferences;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    JSONObject jsonObject;
    JsonObjectRequest jsonObjectRequest;

    Typeface gurbanifont;
    Typeface hindifont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gurbanifont = Typeface.createFromAsset(getAssets(), Util.gurbanifont);
        hindifont = Typeface.createFromAsset(getAssets(), Util.hindifont);

        preferences = getSharedPreferences("language", MODE_PRIVATE);
        lang = preferences.getString("lang", "");

        Intent intent = getIntent();
        catid = intent.getIntExtra("catid", 0);
        // The key read here is "categoryname", while PostActivity reads its title from "catname".
        category = intent.getStringExtra("categoryname");

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v1 = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
        TextView tv = v1.findViewById(R.id.actionbartitle);
        if(lang.equals("punjabi")) {
            tv.setTypeface(gurbanifont);
        } else {
            tv.setTypeface(hindifont);
        }
        // The category name is parsed as HTML before display; the overload with a mode flag exists
        // from Android N, and older versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(category, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(category));
        }
        getSupportActionBar().setCustomView(v1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching Categories...");
        progressDialog.setCancelable(false);

        listView = findViewById(R.id.activity_posts);
        cat_List = new ArrayList<>();

        // Must precede the connectivity check so the offline toast has its message.
        punjabiHeadings();

        // Uses the application context so the queue does not hold this activity; onDestroy still
        // stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        if(Util.isConnected(this)) {
            getPosts();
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
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends {"catid": catid, "lang": lang} to Util.PostsUrl. The dialog cannot be cancelled and
     * stays up until one of the callbacks dismisses it.
     */
    void getPosts() {
        progressDialog.show();

        jsonObject = new JSONObject();
        try {
           jsonObject.put("catid", catid);
           jsonObject.put("lang", lang);
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Util.PostsUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        System.out.println("response : "+response.toString());
                        JSONArray jsonArray = response.getJSONArray("rows");
                        if(jsonArray.length()>0) {
                            // Each row needs an integer "id", an integer "pid" and a string
                            // "name"; e.g. {"id":5,"pid":2,"name":"Feeding"} becomes CatBean(5, 2,
                            // "Feeding"). A row missing any of these throws and lands in the catch
                            // below.
                            for(int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                CatBean catBean = new CatBean(jsonObject.getInt("id"), jsonObject.getInt("pid"), jsonObject.getString("name"));
                                cat_List.add(catBean);
                            }
                            // List items use the same font choice as the title: Gurbani only for
                            // "punjabi", Hindi otherwise.
                            Typeface typeface = hindifont;
                            if(lang.equals("punjabi")) {
                                typeface = gurbanifont;
                            }
                             catListAdapter = new CatListAdapter(getApplicationContext(), R.layout.cat_list_item, cat_List, typeface, preferences);
                            listView.setAdapter(catListAdapter);
                            // The click listener is attached only after the adapter exists, so
                            // taps cannot reach onItemClick before cat_List is filled.
                            listView.setOnItemClickListener(PostsActivity.this);
                        } else {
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
                    Toast.makeText(getApplicationContext(), "No data !", Toast.LENGTH_LONG).show();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Punjabi messages for "punjabi", Hindi messages for every other value.
     */
    void punjabiHeadings() {
        if(lang.equals("punjabi")) {
            noResult = "ਕੋਈ ਡਾਟਾ ਨਹੀਂ ਮਿਲਾਇਆ !";
            internetmsg = "ਇੰਟਰਨੈੱਟ ਨਾਲ ਕੁਨੈਕਟ ਕਰੋ ਜੀ!";
        } else {
            noResult = "कोई परिणाम नहीं मिला !";
            internetmsg = "कृपया इंटरनेट से कनेक्ट करें!";
        }
    }

    /**
     * Maps the tapped position back to its CatBean and passes the bean's id and name to
     * PostActivity as "catid" and "catname". For example, tapping the row built from id 5 opens
     * PostActivity with catid 5. This screen is not finished, so Back returns to the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatBean catBean = cat_List.get(position);

        Intent intent = new Intent(this, PostActivity.class);
        intent.putExtra("catid", catBean.getId());
        intent.putExtra("catname", catBean.getCatname());
        startActivity(intent);
    }
}
