/*
 * Shows one freshly inflated custom_list row per label, with the label text, the icon from the
 * same index of the image array, and for positions 0 to 7 a fixed background colour. getView fills
 * the shared holder field and loadColor then reads that same field, so the two must run back to
 * back on one thread.
 */
package com.evnero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnero.R;

import java.util.ArrayList;

/**
 * Grid of text labels, each with an image and a background colour chosen by position. imageid
 * needs at least as many entries as labels, or imgid[position] throws.
 */
public class CustomGridAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so all instances share it; each constructor call replaces it with an inflater from
     * the newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Reused scratch slot between getView and loadColor; every getView call overwrites it.
     */
    Holder holder;
    private final Integer[] imgid;
    ArrayList<String> labels = new ArrayList<String>();

    public CustomGridAdapter(Context context, ArrayList<String> labels,
                             Integer[] imageid) {

        this.context = context;
        this.labels = labels;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imgid = imageid;


    }

    public class Holder {
        TextView txt_label;
        ImageView icon;
        LinearLayout bck_color;

    }

    @Override
    public int getCount() {

        return labels.size(); // number of rows
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position, not the label, so callers get an Integer back.
        return position; // position
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates and finds views anew instead of
        // recycling.
        holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_list, null);
        holder.bck_color = rowView.findViewById(R.id.bck_color);
        holder.txt_label = rowView.findViewById(R.id.txt_viradd);


        holder.icon = rowView.findViewById(R.id.arrow_img);

        holder.txt_label.setText(labels.get(position));
        holder.icon.setImageResource(imgid[position]);
        loadColor(position);

        return rowView;
    }

    /**
     * Each position from 0 to 7 gets its own colour resource; position 8 or higher keeps whatever
     * background custom_list declares, so a ninth label shows the layout default.
     */
    private void loadColor(int position) {
        if (position == 0) {
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mone));
        }else if(position == 1){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mtwo));
        }else if(position == 2){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mthree));
        }else if(position == 3){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mfour));
        }else if(position == 4){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mfive));
        }else if(position == 5){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.msix));
        }else if(position == 6){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.mseven));
        }else if(position == 7){
            holder.bck_color.setBackgroundColor(context.getResources().getColor(R.color.meight));
        }
    }
}
