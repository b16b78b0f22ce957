/*
 * Adapter that turns each CatBean in the list into a row by inflating the given layout and filling
 * its textcatname view with the category name, parsed as HTML and drawn in the supplied typeface.
 * CategoryActivity builds it over the same list that its onItemClick indexes, so row positions and
 * click positions match.
 */
package org.lanbetro.pigfarming;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CatListAdapter extends ArrayAdapter{

    Context context;
    int resource;
    ArrayList<CatBean> catList;
    Typeface font;
    SharedPreferences preferences;

    public CatListAdapter(Context context, int resource, ArrayList objects, Typeface font, SharedPreferences preferences) {
        super(context, resource, objects);

        this.context=context;
        this.resource=resource;
        this.catList = objects;
        this.font=font;
        this.preferences=preferences;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused, so no state from
        // another position carries over into this row.
        View view = inflater.inflate(resource,parent,false);
        CatBean bean = catList.get(position);
        TextView headingtxt = view.findViewById(R.id.textcatname);

        headingtxt.setTypeface(font);

            // Category names come as HTML from the server
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Html.fromHtml with flags exists only from API 24 (N), hence the branch; older
                // devices use the one-argument form.
                headingtxt.setText(Html.fromHtml(bean.getCatname(),
                        Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_MODE_COMPACT));
            } else {
                headingtxt.setText(Html.fromHtml(bean.getCatname()));
            }

        return view;

    }
}
