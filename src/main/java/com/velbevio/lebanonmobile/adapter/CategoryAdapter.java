/*
 * Binds a list of Search results to rows showing a title, location, contact number, activities, an
 * image, and rounded chips for brands and keywords. The adapter holds the caller's list itself, so
 * sortLocationsByNearest reorders that same list in place. It also switches getView into showing a
 * distance column computed against the stored coordinates. Rows are recycled through ViewHolder
 * tags, and every bound field is rewritten on each call so recycled rows carry no stale content.
 */
package com.velbevio.lebanonmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryAdapter extends BaseAdapter {

    private ArrayList<Search> items;
    private Context myContext;
    String keyword = "";
    /**
     * Distance display stays off until sortLocationsByNearest has stored a position.
     */
    private boolean sortedByDistance = false;
    private double myLatitude = 0, myLongitude = 0;

    public CategoryAdapter(Context context, ArrayList<Search> items) {
        super();
        this.items = items;
        this.myContext = context;
        sortedByDistance = false;
    }

    /**
     * Truncates toward zero rather than rounding: 3.47 with c = 1 gives 34.7, which is cast to 34
     * and then becomes 3.4. Negative values also move toward zero, and products beyond int range
     * saturate on the cast.
     */
    public static double roundToDecimals(double d, int c) {
        int temp = (int) (d * Math.pow(10, c));
        return (((double) temp) / Math.pow(10, c));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a ViewHolder tag so that later calls skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.myContext);
            convertView = inflater.inflate(R.layout.row_category, null);
            holder = new ViewHolder();
            holder.image = (LazyImage) convertView.findViewById(R.id.category_image);
            holder.name = (TextView) convertView.findViewById(R.id.category_name);
            holder.location = (TextView) convertView.findViewById(R.id.category_location);
            holder.number = (TextView) convertView.findViewById(R.id.category_number);
            holder.distance = (TextView) convertView.findViewById(R.id.category_distance);
            holder.activity = (TextView) convertView.findViewById(R.id.category_activity);
            holder.brandsFL = (FlowLayout) convertView.findViewById(R.id.brandsFL);
            holder.keywordsFL = (FlowLayout) convertView.findViewById(R.id.keywordsFL);
            holder.brandsLL = (LinearLayout) convertView.findViewById(R.id.brandsLL);
            holder.keywordsLL = (LinearLayout) convertView.findViewById(R.id.keywordsLL);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText((((Search) getItem(position)).getTitle()));
        holder.location.setText((((Search) getItem(position)).getLocation()));
        // The phone number is preferred, and the mobile number is shown only when the phone is
        // null or empty.
        if (!TextUtils.isEmpty(((Search) getItem(position)).getPhone()))
            holder.number.setText(((Search) getItem(position)).getPhone());
        else
            holder.number.setText(((Search) getItem(position)).getMobile());

        holder.activity.setText("(" + (((Search) getItem(position)).getActivities()) + ")");
        holder.image.loadBitmap(((AppController) myContext.getApplicationContext()).getBufferProvider().getImageBuffer(),
                (((Search) getItem(position)).getImage()));
        // Distance is recomputed per row from the coordinates saved by the last sort and shown
        // truncated to one decimal, so 12.36 becomes "12.3km".
        if (sortedByDistance) {
            holder.distance.setVisibility(View.VISIBLE);
            double distance = ((Search) getItem(position)).getDistance(myLatitude, myLongitude);
            // 999999 stands for an unknown distance
            if (distance != 999999d)
                holder.distance.setText(roundToDecimals(distance, 1) + "km");
            else
                holder.distance.setText("~");
        } else
            holder.distance.setVisibility(View.GONE);

        holder.brandsFL.setVisibility(View.VISIBLE);
        holder.brandsLL.setVisibility(View.VISIBLE);
        // Chips are cleared before rebuilding because a recycled row still holds the previous
        // item's chips, which would otherwise pile up. Visibility is forced back on for the same
        // reason.
        holder.brandsFL.removeAllViews();
        for (int j = 0; j < ((Search) getItem(position)).getBrandsList().size(); j++) {

            // Each brand becomes a TextView chip with trimmed, upper-cased text on a light grey
            // rounded background, with padding and margins given in pixels.
            FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView brandTV = new TextView(myContext);
            brandTV.setText(((Search) getItem(position)).getBrandsList().get(j).trim().toUpperCase());
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(45);
            shape.setColor(Color.parseColor("#EBEBEB"));
            brandTV.setBackground(shape);
            brandTV.setTextColor(Color.parseColor("#000000"));
            brandTV.setPadding(20, 20, 20, 20);
            lparams.setMargins(15, 15, 15, 15);
            brandTV.setLayoutParams(lparams);
            holder.brandsFL.addView(brandTV);
        }

        holder.keywordsFL.setVisibility(View.VISIBLE);
        holder.keywordsLL.setVisibility(View.VISIBLE);
        holder.keywordsFL.removeAllViews();
        // Keywords get the same chip treatment as brands.
        for (int j = 0; j < ((Search) getItem(position)).getKeywordsList().size(); j++) {
            FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView keywordsTV = new TextView(myContext);
            keywordsTV.setText(((Search) getItem(position)).getKeywordsList().get(j).trim().toUpperCase());
            keyword = ((Search) getItem(position)).getKeywordsList().get(j).trim();
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(45);
            shape.setColor(Color.parseColor("#EBEBEB"));
            keywordsTV.setBackground(shape);
            keywordsTV.setTextColor(Color.parseColor("#000000"));
            keywordsTV.setPadding(20, 20, 20, 20);
            lparams.setMargins(15, 15, 15, 15);
            keywordsTV.setLayoutParams(lparams);
            holder.keywordsFL.addView(keywordsTV);
        }

        return convertView;
    }

    /**
     * Sorts the shared list in place, nearest first, and remembers the position for getView. It
     * does not call notifyDataSetChanged, so the new order shows only once the list view is
     * refreshed.
     */
    public void sortLocationsByNearest(final double myLatitude, final double myLongitude) {
        this.myLatitude = myLatitude;
        this.myLongitude = myLongitude;
        sortedByDistance = true;
        Collections.sort(items, new Comparator<Search>() {
            @Override
            public int compare(Search lhs, Search rhs) {
                // d2 is lhs and d1 is rhs, so d2.compareTo(d1) orders ascending by distance. Items
                // carrying the unknown-distance marker sort last, since that value exceeds any
                // real distance on Earth in km.
                Double d1 = rhs.getDistance(myLatitude, myLongitude);
                Double d2 = lhs.getDistance(myLatitude, myLongitude);
                return d2.compareTo(d1);
            }
        });
    }

    /**
     * Caches a row's child views. It is stored as the row's tag and read back when the row is
     * recycled.
     */
    static class ViewHolder {
        protected LazyImage image;
        protected TextView name;
        protected TextView location;
        protected TextView number;
        protected TextView distance;
        protected TextView activity;
        protected FlowLayout brandsFL = null;
        protected FlowLayout keywordsFL = null;
        protected LinearLayout keywordsLL = null;
        protected LinearLayout brandsLL = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change after sorting.
        return position;
    }
}
