/*
 * Fetches the category list for the saved language, shows it, and opens PostsActivity for the
 * tapped row. onCreate reads the lang preference, builds a custom action-bar title in the matching
 * typeface, and sets the localized messages through punjabiHeadings. If a connection is present,
 * it then calls getCats. getCats posts the language as JSON through Volley. Its success listener
 * fills cat_List and attaches a CatListAdapter over that same list, so onItemClick can index it by
 * position. The progress dialog is shown before the request and dismissed in each listener.
 */
package org.lanbetro.pigfarming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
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

public class CategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    ListView listView;

    RequestQueue requestQueue;

    /**
     * Filled only by the response listener, and read by position in onItemClick, so it must stay
     * the list the adapter was built with.
     */
    ArrayList<CatBean> cat_List;
    JSONObject jsonObject;
    JsonObjectRequest jsonObjectRequest;

    /**
     * Both fonts are loaded once in onCreate; lang equal to punjabi picks punjabifont, and any
     * other value picks hindifont.
     */
    Typeface punjabifont,hindifont;

    ProgressDialog progressDialog;

    /**
     * category is the title passed in the intent; lang is the saved preference, an empty string
     * when never set, which selects the Hindi font.
     */
    String category,lang;
    String parentCatid;
    CatListAdapter catListAdapter;

    /**
     * Set by punjabiHeadings, which must run before any toast that shows these texts.
     */
    String backMessage,internetmsg,noResult;
    SharedPreferences preferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        punjabifont = Typeface.createFromAsset(getAssets(),Util.gurbanifont);
        hindifont = Typeface.createFromAsset(getAssets(),Util.hindifont);
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        preferences = getSharedPreferences("language",MODE_PRIVATE);
        lang = preferences.getString("lang","");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView tv = new TextView(CategoryActivity.this);
        if(lang.equals("punjabi")){
            tv.setTypeface(punjabifont);
        }else{
            tv.setTypeface(hindifont);
        }

        tv.setText(intent.getStringExtra("category"));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
        getSupportActionBar().setCustomView(tv);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching Categories...");
        progressDialog.setCancelable(false);
        listView = findViewById(R.id.activity_category);
        cat_List = new ArrayList<CatBean>();
        // Must run before the connectivity check below, because its toast shows internetmsg.
        punjabiHeadings();
        // Created before getCats runs, because getCats adds its request to this queue.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        if(Util.isConnected(this)){
            getCats();
        }
        else{
            Toast.makeText(getApplicationContext(),internetmsg,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so pending requests are not processed for a
        // finished screen.
        requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All four items are in group 101 with ids 1 to 4, and onOptionsItemSelected switches on
        // these ids.
        menu.add(101, 1, 0, "Faq");
        menu.add(101, 2, 0, "Home");
        menu.add(101, 3, 0, "Select Language");
        menu.add(101, 4, 0, "Exit");

        // Indices 0 and 1 are Faq and Home, the only items given icons and shown in the bar when
        // there is room.
        menu.getItem(0).setIcon(R.drawable.faqs);
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.getItem(1).setIcon(R.drawable.homeicon);
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and Select Language both start MainActivity and close this screen, while Exit only
        // finishes it. Any other id, such as the up arrow, goes straight to the superclass.
        switch (item.getItemId()){
            case 1:
                Intent intent = new Intent(this,FaqActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 3:
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 4:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // cat_List is the adapter's list, so position maps to the tapped row. catid and
        // categoryname are the extras PostsActivity receives.
        CatBean bean = cat_List.get(position);
       Intent intent = new Intent(this,PostsActivity.class);
        intent.putExtra("catid",bean.getId());
        intent.putExtra("categoryname",bean.getCatname());
        startActivity(intent);
    }

    // Back is disabled here; the user is told to use the home icon instead
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open and only the toast
        // appears.
        Toast.makeText(getApplicationContext(),backMessage,Toast.LENGTH_LONG).show();
    }

    void getCats(){
        // The dialog is not cancelable, so each listener path below dismisses it.
        progressDialog.show();
        jsonObject = new JSONObject();

        try {
            // The body is a single key, for example {"lang":"punjabi"}, or {"lang":""} when no
            // language was saved.
            jsonObject.put("lang",lang);
            System.out.println("request : "+jsonObject.toString());
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/pigfarming/app/cats.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();

                    try {
                        System.out.println("response : "+response.toString());
                        // Expects rows to be an array of objects with integer id and pid and a
                        // string name. A missing key or wrong type throws into the catch below.
                        JSONArray jsonArray = response.getJSONArray("rows");
                        // An empty rows array shows noResult and leaves the list without an
                        // adapter.
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                                // Beans are appended without clearing cat_List, so each response
                                // adds onto whatever the list already holds.
                                CatBean bean = new CatBean(jsonObject.getInt("id"),jsonObject.getInt("pid"),jsonObject.getString("name"));
                                cat_List.add(bean);
                            }
                            Typeface typeface;
                            if(lang.equals("punjabi")){
                                typeface = punjabifont;
                            }else{
                                typeface = hindifont;
                            }
                            // The application context is what the adapter uses to inflate rows.
                            catListAdapter = new CatListAdapter(getApplicationContext(),R.layout.cat_list_item,cat_List,typeface,preferences);
                            listView.setAdapter(catListAdapter);
                            listView.setOnItemClickListener(CategoryActivity.this);

                        }
                        else{
                            Toast.makeText(getApplicationContext(),noResult,Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Error with response !",Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Network Error !. go home and come again !",Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        requestQueue.add(jsonObjectRequest);
    }

    void punjabiHeadings(){
        // Reads the preference again rather than the lang field. punjabi selects the first set of
        // texts, and any other value, the empty string included, selects the second.
        String lang = preferences.getString("lang","");
        if(lang.equals("punjabi")){
            backMessage = "ਘਰ ਜਾਣ ਲਈ ਘਰ ਦੇ ਆਈਕਾਨ ਨੂੰ ਕਲਿੱਕ ਕਰੋ";
            noResult= "ਕੋਈ ਡਾਟਾ ਨਹੀਂ ਮਿਲਾਇਆ !";
            internetmsg = "\u0a07\u0a70\u0a1f\u0a30\u0a28\u0a48\u0a71\u0a1f \u0a28\u0a3e\u0a32 \u0a15\u0a41\u0a28\u0a48\u0a15\u0a1f \u0a15\u0a30\u0a4b \u0a1c\u0a40!";
        }
        else{
            backMessage ="घर जाने के लिए होम आइकन पर क्लिक करें";
            noResult= "कोई परिणाम नहीं मिला !";
            internetmsg = "कृपया इंटरनेट से कनेक्ट करें!";
        }
    }
}
