/*
 * Renders flat-fare rows whose rate badge depends on two values set from outside: the selected car
 * id and the selected fare id. For a non-standard fare the badge shows the currency plus the fare
 * of the car entry matching the selected car, filled and white when the fare's own id also matches
 * the selected fare id. For the standard fare the badge always reads FULL and is filled only when
 * the selected fare id is "std". The currency symbol is read from shared preferences once, at
 * construction, with "$" as fallback.
 */
package briteto.ecsion.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.FlatFares;

public class FlatFareAdapter extends ArrayAdapter<FlatFares> {

    private final Context context;
    private final int resource;
    private final List<FlatFares> flatFares;
    private final String currency;
    private ViewHolder viewHolder;
    /**
     * Compared case-insensitively with each car entry's id. While it is null no entry matches, so
     * non-standard rows keep an empty badge.
     */
    private String selectedCarId;
    /**
     * Holds either a flat fare id or the literal "std", which marks the standard row as chosen.
     */
    private String selectedFareId;

    public FlatFareAdapter(Context context, int resource,
                           List<FlatFares> flatFares) {
        super(context, resource, flatFares);
        this.flatFares = flatFares;
        this.resource = resource;
        this.context = context;

        final SharedPreferences shared = context.getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        currency = shared.getString("currency", "$");
    }

    private class ViewHolder {
        private TextView lblFromAddress;
        private TextView lblToAddress;
        private TextView lblCheckedRate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.lblFromAddress = (TextView) convertView
                    .findViewById(R.id.lblFromAdress);
            viewHolder.lblToAddress = (TextView) convertView
                    .findViewById(R.id.lblToAddress);
            viewHolder.lblCheckedRate = (TextView) convertView
                    .findViewById(R.id.lblCheckedRate);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final FlatFares flatFare = flatFares.get(position);
        // A source of "standard" in any letter case is shown as FULL FARE instead of the raw text.
        // This label choice is separate from the isStandard test below, which picks the layout.
        if (flatFare.getSource().equalsIgnoreCase("standard"))
            viewHolder.lblFromAddress.setText("FULL FARE");
        else
            viewHolder.lblFromAddress.setText(flatFare.getSource());

        // Non-standard rows show the destination line, while standard rows hide it with GONE so it
        // takes no space.
        if (flatFare.isStandard() == false) {
            // Configure non-standard
            viewHolder.lblToAddress.setVisibility(View.VISIBLE);
            viewHolder.lblToAddress.setText(flatFare.getDestination());

            final ArrayList<FlatFares.Car> flat_fare_cars = flatFare
                    .getFlat_fare_cars();

            // No fare for the selected car leaves the rate empty
            viewHolder.lblCheckedRate.setText("");
            viewHolder.lblCheckedRate
                    .setBackgroundResource(R.drawable.rounded_corner_checkbox);
            viewHolder.lblCheckedRate.setTextColor(Color.BLACK);

            // The loop does not stop at the first match, so if several entries share the selected
            // car id, the last one decides the text and colours. Example: selected car "2",
            // entries with ids "1" and "2" at fares 10 and 12, currency "$": the badge reads
            // "$12".
            for (FlatFares.Car flat : flat_fare_cars) {
                if (flat.getCar_id().equalsIgnoreCase(selectedCarId)) {
                    viewHolder.lblCheckedRate.setText(currency
                            + flat.getCar_fare());

                    if (flatFare.getFlat_fare_id().equalsIgnoreCase(
                            selectedFareId)) {
                        viewHolder.lblCheckedRate
                                .setBackgroundResource(R.drawable.rounded_corner_filled);
                        viewHolder.lblCheckedRate.setTextColor(Color.WHITE);
                    } else {
                        viewHolder.lblCheckedRate
                                .setBackgroundResource(R.drawable.rounded_corner_checkbox);
                        viewHolder.lblCheckedRate.setTextColor(Color.BLACK);
                    }
                }
            }
        } else {
            // Configure standard
            viewHolder.lblToAddress.setVisibility(View.GONE);
            viewHolder.lblCheckedRate.setText("FULL");

            // The literal is on the left, so a null selected fare id gives false rather than an
            // exception.
            if ("std".equalsIgnoreCase(selectedFareId)) {
                viewHolder.lblCheckedRate
                        .setBackgroundResource(R.drawable.rounded_corner_filled);
                viewHolder.lblCheckedRate.setTextColor(Color.WHITE);
            } else {
                viewHolder.lblCheckedRate
                        .setBackgroundResource(R.drawable.rounded_corner_checkbox);
                viewHolder.lblCheckedRate.setTextColor(Color.BLACK);
            }
        }

        return convertView;
    }

    @Override
    public FlatFares getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return flatFares.size();
    }

    public void setSelectedCarId(String selectedCarId) {
        this.selectedCarId = selectedCarId;
    }

    public void setSelectedFareId(String selectedFareId) {
        this.selectedFareId = selectedFareId;
    }
}
