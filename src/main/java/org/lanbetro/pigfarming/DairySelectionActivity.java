/*
 * Start screen, with the action bar hidden, that shows a heading and an enter button in the saved
 * language and leads to CategoryActivity. initviews binds the views and reads lang from
 * preferences, and punjabiHeadings then relies on both. Tapping the button passes the heading text
 * on as the category extra and finishes this screen.
 */
package org.lanbetro.pigfarming;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class DairySelectionActivity extends AppCompatActivity implements View.OnClickListener{
    TextView uni_name,welcomemsg,enterbtn;

    Typeface punjabifont,hindifont;
    String lang;

    SharedPreferences preferences;

    RequestQueue requestQueue;
    JsonObjectRequest jsonObjectRequest;
    JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dairy_selection);

        getSupportActionBar().hide();
        punjabifont = Typeface.createFromAsset(getAssets(),Util.gurbanifont);
        hindifont = Typeface.createFromAsset(getAssets(),Util.hindifont);
        // initviews assigns lang and the views that punjabiHeadings uses, so it must run first.
        initviews();
        requestQueue = Volley.newRequestQueue(this);
        punjabiHeadings(lang);
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, the up arrow included, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    void initviews(){
        uni_name = findViewById(R.id.uni_name);
        welcomemsg = findViewById(R.id.welcomemsg);
        enterbtn = findViewById(R.id.dairyselection);

        enterbtn.setOnClickListener(this);

        preferences = getSharedPreferences("language",MODE_PRIVATE);
        lang = preferences.getString("lang","");


    }

    /**
     * Only punjabi and hindi change the texts and the heading font. Any other value, including the
     * empty default, leaves the layout's own text.
     */
    public void punjabiHeadings(String lang){

        if(lang.equals("punjabi")){

            uni_name.setText(" ");
            welcomemsg.setText("sUr pwlx");
            welcomemsg.setTypeface(punjabifont);
            enterbtn.setText("\u0a38\u0a3c\u0a4d\u0a30\u0a47\u0a23\u0a40\u0a06\u0a02 \u0a35\u0a47\u0a16\u0a4b");
        }
        else if(lang.equals("hindi")){

            uni_name.setText(" ");
            welcomemsg.setText("lwdj ikyu");
            welcomemsg.setTypeface(hindifont);
            enterbtn.setText("श्रेणियाँ देखें");

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.dairyselection){
            Intent intent = new Intent(this,CategoryActivity.class);
            // The heading text becomes the category extra that CategoryActivity shows as its
            // action-bar title.
            intent.putExtra("category",welcomemsg.getText());
            startActivity(intent);
            // Finishing drops this screen from the back stack once the category screen opens.
            finish();

        }
    }
}
