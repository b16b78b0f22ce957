/*
 * Form screen that collects a user's details and question and posts them as JSON through Volley.
 * punjabiHeadings sets the title and messages from the lang preference, and initviews binds the
 * fields and creates the request queue. onClick trims every field into the s_ strings and checks
 * the required ones before calling sendMail. sendMail builds the request body from those strings,
 * and the success listener closes the screen when the server confirms.
 */
package org.lanbetro.pigfarming;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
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

public class FaqActivity extends AppCompatActivity implements View.OnClickListener{

    TextView name,fname,gender,age,qualification,occupation,exp,village,dist,contactno,question;
    Button btn;

    SharedPreferences preferences;

    /**
     * Trimmed copies taken in onClick on each tap, and read by sendMail to build the request body.
     */
    String s_name,s_fname,s_gender,s_age,s_qualification,s_occupation,s_exp,s_village,s_dist,s_contactno,s_question;


    RequestQueue requestQueue;
    JsonObjectRequest jsonObjectRequest;
    JSONObject jsonObject;

    ProgressDialog progressDialog;

    /**
     * Toast texts chosen by punjabiHeadings for the success, failure and no-connection cases.
     */
    String notice,success,internetmsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        punjabiHeadings();
        initviews();
    }

    @Override
    protected void onDestroy() {
        // The queue is created in initviews during onCreate, so it exists by the time this runs.
        requestQueue.stop();
        super.onDestroy();
    }

    void initviews(){
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only the listeners in sendMail dismiss it.
        progressDialog.setMessage("Sending Message........");
        progressDialog.setCancelable(false);
        name = findViewById(R.id.name);
        fname = findViewById(R.id.fname);
        gender = findViewById(R.id.gender);
        age = findViewById(R.id.age);
        qualification = findViewById(R.id.qualification);
        occupation = findViewById(R.id.occupation);
        exp = findViewById(R.id.exp);
        village = findViewById(R.id.village);
        dist = findViewById(R.id.dist);
        contactno = findViewById(R.id.contactno);
        question = findViewById(R.id.question);
        btn = findViewById(R.id.btn);

        btn.setOnClickListener(this);

        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, the up arrow included, finishes the form.
        finish();
        return super.onOptionsItemSelected(item);
    }

    void punjabiHeadings(){
        preferences = getSharedPreferences("language", MODE_PRIVATE);
        // punjabi selects the first set of texts, and any other value, the empty string included,
        // selects the English title and messages.
        String language = preferences.getString("lang", "");
        if(language.equals("punjabi")){
            getSupportActionBar().setTitle("\u0a06\u0a2a\u0a23\u0a3e \u0a2a\u0a4d\u0a30\u0a38\u0a3c\u0a28 \u0a2a\u0a41\u0a71\u0a1b\u0a4b");
            internetmsg= "\u0a07\u0a70\u0a1f\u0a30\u0a28\u0a48\u0a71\u0a1f \u0a28\u0a3e\u0a32 \u0a15\u0a41\u0a28\u0a48\u0a15\u0a1f \u0a15\u0a30\u0a4b \u0a1c\u0a40!";
            success = "";
            notice="";

        }else {
            getSupportActionBar().setTitle("Ask Your Question");
            success = "Message Sent Succesfully";
            notice="Message Not sent !";
            internetmsg = "Please connect to internet !";
        }
    }


    void sendMail(){
        progressDialog.show();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("name",s_name);
            jsonObject.put("fname",s_fname);
            jsonObject.put("gender",s_gender);
            jsonObject.put("age",s_age);
            jsonObject.put("qualification",s_qualification);
            jsonObject.put("occupation",s_occupation);
            jsonObject.put("exp",s_exp);
            jsonObject.put("village",s_village);
            jsonObject.put("dist",s_dist);
            // The server key is contact even though the field is named contactno.
            jsonObject.put("contact",s_contactno);
            jsonObject.put("question",s_question);

            // Sent as one flat JSON object with eleven string keys, empty strings for optional
            // fields left blank.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/pigfarming/app/faq.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        // Only the first element of rows is read. An empty array or a missing msg
                        // key throws into the catch below.
                        JSONArray jsonArray = response.getJSONArray("rows");
                        JSONObject jobj =(JSONObject)jsonArray.get(0);
                        // The server answers "1" in msg when the question was sent
                        if(jobj.getString("msg").equals("1")){
                            Toast.makeText(getApplicationContext(),success,Toast.LENGTH_LONG).show();
                            // The form closes only after a confirmed send, and any other msg keeps
                            // it open with notice shown.
                            finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),notice,Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Error with listener !",Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Network Error !. go home and come again",Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // All eleven fields are read and trimmed on each tap, so input that is only whitespace
        // counts as empty in the checks below.
        s_name = name.getText().toString().trim();
        s_fname = fname.getText().toString().trim();
        s_gender = gender.getText().toString().trim();
        s_age = age.getText().toString().trim();
        s_qualification = qualification.getText().toString().trim();
        s_occupation = occupation.getText().toString().trim();
        s_exp = exp.getText().toString().trim();
        s_village = village.getText().toString().trim();
        s_dist = dist.getText().toString().trim();
        s_contactno = contactno.getText().toString().trim();
        s_question = question.getText().toString().trim();

        // Checked in the order name, district, contact number, question, and only the first empty
        // one is reported. The other seven fields may be left empty.
        if(s_name.equals("")){
            Toast.makeText(getApplicationContext(),"name is mandatory !",Toast.LENGTH_LONG).show();
        }else if(s_dist.equals("")){
            Toast.makeText(getApplicationContext(),"District is mandatory !",Toast.LENGTH_LONG).show();
        }else if(s_contactno.equals("")){
            Toast.makeText(getApplicationContext(),"Contact Number is mandatory !",Toast.LENGTH_LONG).show();
        }
        else if(s_question.equals("")){
            Toast.makeText(getApplicationContext(),"Question is mandatory !",Toast.LENGTH_LONG).show();
        }
        else{
            sendMail();
        }
    }
}
