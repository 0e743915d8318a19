/*
 * Shows a list of LocationInfo samples, with each row listing duration, accuracy, bearing
 * difference, latitude and longitude, and distance in meters. A sample whose location has both
 * latitude and longitude exactly zero is treated as empty, and its row is blanked. Accuracy text
 * turns red for samples flagged invalid and white otherwise.
 */
package briteto.ecsion.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.LocationInfo;

public class InfoListAdapter extends ArrayAdapter<LocationInfo> {

    private final Context context;
    private final int resource;
    private final List<LocationInfo> locationInfo;
    private ViewHolder viewHolder;

    public InfoListAdapter(Context context, int resource,
                           List<LocationInfo> locationInfo) {
        super(context, resource, locationInfo);
        this.locationInfo = locationInfo;
        this.resource = resource;
        this.context = context;
    }

    private class ViewHolder {
        private TextView bearing;
        private TextView distance;
        private TextView time;
        private TextView location;
        private TextView accuracy;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.accuracy = (TextView) convertView
                    .findViewById(R.id.accuracy);
            viewHolder.bearing = (TextView) convertView
                    .findViewById(R.id.bearing);
            viewHolder.location = (TextView) convertView
                    .findViewById(R.id.location);
            viewHolder.distance = (TextView) convertView
                    .findViewById(R.id.distance);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final LocationInfo info = locationInfo.get(position);

        // A sample is shown when either coordinate is non-zero, so only the exact point 0,0 counts
        // as having no fix. Example: latitude 0 with longitude 12.3 is still shown in full.
        if (info.getLocation().getLongitude() != 0
                || info.getLocation().getLatitude() != 0) {
            // The colour is set in both branches because rows are recycled and would otherwise
            // keep the colour of the sample shown before.
            if (info.isInvalid())
                viewHolder.accuracy.setTextColor(Color.parseColor("#ff0000"));
            else
                viewHolder.accuracy.setTextColor(Color.parseColor("#ffffff"));

            viewHolder.time.setText("Duration : " + info.getDuration());
            viewHolder.accuracy.setText("Accuracy : "
                    + info.getLocation().getAccuracy());
            viewHolder.bearing.setText("Bearing difference : "
                    + info.getBearing());
            viewHolder.location.setText("Latitude : "
                    + info.getLocation().getLatitude() + "\nLongitude : "
                    + info.getLocation().getLongitude());
            viewHolder.distance.setText("Distance traveled : "
                    + info.getDistance() + " meters");
        } else {
            // Every field is cleared so a recycled view shows no data from an earlier sample. The
            // accuracy colour is left as it was, which does not matter with empty text.
            viewHolder.time.setText("");
            viewHolder.accuracy.setText("");
            viewHolder.bearing.setText("");
            viewHolder.location.setText("");
            viewHolder.distance.setText("");
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return locationInfo.size();
    }
}
