/*
 * Splash screen that applies the Gurbani font to its four text views, goes fullscreen and after
 * five seconds replaces itself with MainActivity. It also resets the saved language to "punjabi"
 * on every launch, before the user chooses in MainActivity.
 */
package org.lanbetro.pigfarming;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences preferences;
    SharedPreferences.Editor prefeditor;

    // Opens the main screen once the delayed message 101 arrives
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the code sent from onCreate is acted on. Finishing before starting MainActivity
            // keeps the splash off the back stack.
            if(msg.what==101) {
                finish();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface typeface = Typeface.createFromAsset(getAssets(), Util.gurbanifont);

        TextView heading = findViewById(R.id.heading);
        TextView uniman = findViewById(R.id.uniman);
        TextView uniname = findViewById(R.id.uniname);
        TextView uniaddress = findViewById(R.id.uniaddress);

        heading.setTypeface(typeface);
        uniman.setTypeface(typeface);
        uniname.setTypeface(typeface);
        uniaddress.setTypeface(typeface);

        preferences = getSharedPreferences("language", MODE_PRIVATE);
        prefeditor = preferences.edit();
        // Overwrites any earlier choice, so each launch starts from "punjabi" until MainActivity
        // stores a new value.
        prefeditor.putString("lang", "punjabi");
        prefeditor.apply();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Waits 5000 ms; the handler was created on the main thread, so the message arrives there.
        handler.sendEmptyMessageDelayed(101, 5000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message means that leaving the splash early does not launch
        // MainActivity afterwards.
        handler.removeMessages(101);
        super.onDestroy();
    }

}
