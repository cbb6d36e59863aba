/*
 * Feeds a grid from three parallel lists held by reference. The cell at a position shows the
 * appNames and iconLinks entries at that index, and getItem returns the appLinks entry at the same
 * index for a tap handler to use.
 */
package magic.movement.flaseonclap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import magic.movement.flaseonclap.R;

/**
 * Grid of other apps: each cell shows the app's icon, loaded from its link, and its name.
 */
public class AppAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> appLinks;
    private final ArrayList<String> iconLinks;
    private final ArrayList<String> appNames;

    public AppAdapter(Context context, ArrayList<String> appLinks, ArrayList<String> iconLinks, ArrayList<String> appNames) {
        this.context = context;
        this.appLinks = appLinks;
        this.iconLinks = iconLinks;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        // The count follows appNames alone, so appLinks and iconLinks must be at least as long, or
        // getItem and getView throw IndexOutOfBoundsException.
        return appNames.size();
    }

    @Override
    public Object getItem(int position) {
        return appLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; its name and icon are both overwritten below, so
        // nothing from its earlier position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.appName)).setText(appNames.get(position));
        // Glide fetches the icon from its link asynchronously and binds it to this cell's
        // ImageView, so getView returns before the image arrives.
        Glide.with(context)
                .load(iconLinks.get(position))
                .into((ImageView) convertView.findViewById(R.id.appIcon));
        return convertView;
    }
}
