/*
 * Lists ManualFare records with a two-digit row number, the time of day taken from each record's
 * timestamp, and two fare strings shown as stored. The time is the part after the first space of
 * the timestamp, parsed as 24-hour HH:mm:ss and shown as 12-hour time with an AM/PM marker.
 */
package briteto.ecsion.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.db.model.ManualFare;

public class ManualFareAdapter extends ArrayAdapter<ManualFare> {

    private final Context context;
    private final int resource;
    private final List<ManualFare> manualFares;
    private final String doubleDigitFormat;
    private final SimpleDateFormat targetFormat;
    private final SimpleDateFormat originalFormat;
    private ViewHolder viewHolder;

    public ManualFareAdapter(Context context, int resource, List<ManualFare> manualFares) {
        super(context, resource, manualFares);
        this.manualFares = manualFares;
        this.resource = resource;
        this.context = context;
        // Zero-pads the one-based position, so the first row reads "01" and the tenth "10".
        doubleDigitFormat = "%1$02d";
        // Output pattern for the time label; for example "14:05:00" becomes "02:05 PM" in an
        // English default locale.
        targetFormat = new SimpleDateFormat("hh:mm a");
        originalFormat = new SimpleDateFormat("HH:mm:ss");
    }

    private class ViewHolder {
        private TextView lblTripPosition;
        private TextView lblTime;
        private TextView lblTripFare;
        private TextView lblTripUberFare;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.lblTripPosition = (TextView) convertView
                    .findViewById(R.id.lblTripPosition);
            viewHolder.lblTime = (TextView) convertView.findViewById(R.id.lblTime);
            viewHolder.lblTripFare = (TextView) convertView
                    .findViewById(R.id.lblTripFare);
            viewHolder.lblTripUberFare = (TextView) convertView
                    .findViewById(R.id.lblTripUberFare);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final ManualFare fare = manualFares.get(position);
        viewHolder.lblTripPosition.setText(String.format(doubleDigitFormat, position + 1));

        String time = fare.getTime();
        // Cleared first so that a recycled row shows nothing when the time is null, has no space,
        // or fails to parse.
        viewHolder.lblTime.setText("");
        if (time != null && time.contains(" ")) {
            // Takes the second space-separated token, so for a value like "<date> 14:05:00" the
            // parsed part is "14:05:00". Any tokens after that are ignored.
            String tripTime = time.split(" ")[1];

            try {
                Date dt = originalFormat.parse(tripTime);
                viewHolder.lblTime.setText(targetFormat.format(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both fare values are strings and are displayed with no currency symbol or number
        // formatting.
        viewHolder.lblTripFare.setText(fare.getFare());
        viewHolder.lblTripUberFare.setText(fare.getUberFare());

        return convertView;
    }

    @Override
    public ManualFare getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return manualFares.size();
    }
}
