/*
 * Feeds a sectioned list of past trips grouped by HeaderDate, where each section is one date with
 * a header and each row is one PastTrip from that date's list. Rows show a two-digit position
 * within the section, start and end text, and the total fare to two decimals after the stored
 * currency symbol. Headers show TODAY when the section's date string equals today's date, and
 * otherwise the date reformatted as day, short month and year. Tapping a row opens
 * TripDetailsActivity with that trip passed as the "trip" extra.
 */
package briteto.ecsion.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.db.HeaderDate;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.ui.TripDetailsActivity;

public class HeaderListAdapter extends SectionAdapter {
    private final Context mContext;
    private final List<HeaderDate> headerDates;
    private final String currency;
    /**
     * Zero-pads to at least two digits: row index 0 is shown as "01", and index 11 as "12".
     */
    private final String doubleDigitFormat;
    private final SimpleDateFormat originalFormat;
    private final SimpleDateFormat targetFormat;
    private final SimpleDateFormat dateOnlyFormat;
    private final DecimalFormat costFormat;
    private LayoutInflater mInflater;

    public HeaderListAdapter(Context context, List<HeaderDate> headerDates) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.doubleDigitFormat = "%1$02d";
        this.headerDates = headerDates;

        SharedPreferences shared = context.getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        currency = shared.getString("currency", "$");

        costFormat = new DecimalFormat("0.00");

        // Parses header dates. Its pattern matches dateOnlyFormat, but it is pinned to the English
        // locale while the other two formats use the default locale.
        originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        targetFormat = new SimpleDateFormat("dd MMM yyyy");
        // Formats the current date in the same yyyy-MM-dd shape as the header dates, so the TODAY
        // check can be a plain string comparison.
        dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int numberOfSections() {
        return headerDates.size();
    }

    @Override
    public int numberOfRows(int section) {
        return headerDates.get(section).getPastTrip().size();
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_trip_list, parent, false);
            holder.lblTripPosition = (TextView) convertView
                    .findViewById(R.id.lblTripPosition);
            holder.lblAddress1 = (TextView) convertView
                    .findViewById(R.id.lblAddress1);
            holder.lblAddress2 = (TextView) convertView
                    .findViewById(R.id.lblAddress2);
            holder.lblTripFare = (TextView) convertView
                    .findViewById(R.id.lblTripFare);
            holder.imgFR = (ImageView) convertView.findViewById(R.id.imgFR);
            holder.imgNext = (ImageView) convertView.findViewById(R.id.imgNext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PastTrip pastTrip = headerDates.get(section).getPastTrip().get(row);

        // Numbering restarts at 01 in every section because it uses the row index within the
        // section.
        holder.lblTripPosition.setText(String.format(doubleDigitFormat, row + 1));

        // Prefers the stored address text. Otherwise it falls back to the JSON position string,
        // which must hold "latitude" and "longitude" keys. When the position is null or the JSON
        // cannot be read, the label is not set on this pass.
        if (pastTrip.getStart_address() != null)
            holder.lblAddress1.setText(pastTrip.getStart_address());
        else {
            final String start_position = pastTrip.getStart_position();
            if (start_position != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(start_position);
                    final String latitude = jsonObject.getString("latitude");
                    final String longitude = jsonObject.getString("longitude");
                    holder.lblAddress1.setText("Lat : " + latitude + "\nLong : " + longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (pastTrip.getEnd_address() != null)
            holder.lblAddress2.setText(pastTrip.getEnd_address());
        else {
            final String end_position = pastTrip.getEnd_position();
            if (end_position != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(end_position);
                    final String latitude = jsonObject.getString("latitude");
                    final String longitude = jsonObject.getString("longitude");
                    holder.lblAddress2.setText("Lat : " + latitude + "\nLong : " + longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The total is stored as text and parsed here; for example "12.5" with currency "$" shows
        // "$12.50". Float.parseFloat throws on a null or non-numeric total.
        holder.lblTripFare.setText(currency + costFormat.format(Float.parseFloat(pastTrip.getTotal_fare())));

        return convertView;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        // Two header view types alternate by section parity (0 for even sections, 1 for odd), so
        // recycled header views are pooled separately for each. Both types inflate the same
        // layout.
        return 2;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        return section % 2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_header, parent, false);
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        String headerDate = headerDates.get(section).getHeaderDate();
        Calendar c = Calendar.getInstance();
        // Today's date is computed on every header bind, so the TODAY label follows the clock
        // whenever headers are redrawn.
        final String formattedDate = dateOnlyFormat.format(c.getTime());

        if (formattedDate.equalsIgnoreCase(headerDate))
            holder.text.setText("TODAY");
        else {
            try {
                // A header date that fails to parse is only logged, and the header text is not set
                // on this pass.
                final Date date = originalFormat.parse(headerDate);
                final String targetHeaderDate = targetFormat.format(date);
                holder.text.setText(targetHeaderDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);

        // Passes the PastTrip object itself as the extra, so its type must fit one of Intent's
        // putExtra overloads, such as Serializable or Parcelable.
        mContext.startActivity(new Intent(mContext, TripDetailsActivity.class).putExtra("trip", headerDates.get(section).getPastTrip().get(row)));
    }

    @Override
    public Object getRowItem(int section, int row) {
        // Returns null for every row. Row data is read straight from headerDates in getRowView and
        // onRowItemClick.
        return null;
    }

    class ViewHolder {
        TextView lblTripPosition, lblAddress1, lblAddress2, lblTripFare;
        ImageView imgFR, imgNext;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
