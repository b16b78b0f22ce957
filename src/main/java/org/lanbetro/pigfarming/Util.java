/*
 * Shared constants for the server endpoints and font asset paths, plus the network check that the
 * content screens run before they fetch data.
 */
package org.lanbetro.pigfarming;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static final String PostUrl = "http://vetapp.example/pigfarming/app/post.php";
    public static final String PunjabiPostUrl = "http://vetapp.example/pigfarming/app/postpunjabi.php";
    public static final String HindiPostUrl = "http://vetapp.example/pigfarming/app/hindipost.php";
    /**
     * Holds the same address as PostUrl; MainActivity posts an empty body to it for the marquee.
     */
    public static final String MarqueeUrl = "http://vetapp.example/pigfarming/app/post.php";
    public static final String CatUrl = "http://vetapp.example/pigfarming/app/cats.php";
    public static final String PostsUrl = "http://vetapp.example/pigfarming/app/posts.php";
    public static final String SendFaq = "http://vetapp.example/pigfarming/app/faq.php";
    /**
     * Asset-relative paths passed to Typeface.createFromAsset.
     */
    public static final String gurbanifont = "fonts/GurbaniLipiLight.ttf";
    public static final String hindifont = "fonts/Agra.ttf";

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false. It does not test whether
     * the server can be reached.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }
}
