/*
 * Draws a trip's route and endpoints on a Google map. onCreate reads the segment list, the start
 * and end position JSON and the addresses from the intent sent by TripDetailsActivity. It draws
 * one polyline per segment, then adds start and end markers and zooms to the end point. Map calls
 * are skipped when the map is unavailable.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.TripSegment;
import briteto.ecsion.com.utils.polyutils.PolyUtil;

public class TripMapActivity extends Activity {

    private GoogleMap myMap;
    private PolylineOptions options;
    /**
     * Reused for both markers: first set to the start icon, then replaced by the end icon.
     */
    BitmapDescriptor icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        ArrayList<TripSegment> poly_list = (ArrayList<TripSegment>) getIntent().getSerializableExtra("poly_list");

        String start_position = getIntent().getStringExtra("start_position");
        String end_position = getIntent().getStringExtra("end_position");
        String start_address = getIntent().getStringExtra("start_address");
        String end_address = getIntent().getStringExtra("end_address");

        ImageView imgPrev = (ImageView) findViewById(R.id.imgPrev);
        imgPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // getMap can return null, so each later map use checks myMap first.
        myMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        if (myMap != null) {
            myMap.setMyLocationEnabled(false);
        }

        // A null or empty segment list draws no route, but the markers are still placed.
        if (poly_list != null && poly_list.size() > 0 && myMap != null) {

            for (int i = 0; i < poly_list.size(); i++) {
                TripSegment tripSegment = poly_list.get(i);
                // Known segments are drawn in blue and the others in red, each 5 pixels wide and
                // geodesic. A fresh PolylineOptions for each segment keeps the points of different
                // segments apart.
                if (tripSegment.isKnown()) {
                    options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
                } else {
                    options = new PolylineOptions().width(5).color(Color.RED).geodesic(true);
                }

                String polyLine = tripSegment.getPolyLine();

                // PolyUtil decodes each segment's encoded polyline string into its points.
                List<LatLng> latLngList = PolyUtil.decode(polyLine);
                options.addAll(latLngList);

                myMap.addPolyline(options);
            }
        }


        try {
            JSONObject jsonObject = new JSONObject(start_position);

            String latitude = jsonObject.getString("latitude");
            String longitude = jsonObject.getString("longitude");
            icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.from_icon);
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // A missing address becomes an empty marker title.
            if (start_address == null) {
                start_address = "";
            }
            addMarker(latLng, start_address, icon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(end_position);

            String latitude = jsonObject.getString("latitude");
            String longitude = jsonObject.getString("longitude");
            icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.to_icon);
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            if (end_address == null) {
                end_address = "";
            }
            addMarker(latLng, end_address, icon);
            if (myMap != null) {
                // The camera centres on the end point at zoom 12 and does not fit the whole route.
                myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 12.0f));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a non-draggable marker with the given icon and title, and does nothing when the map is
     * unavailable.
     */
    private void addMarker(LatLng latLng, String address, BitmapDescriptor icon) {
        if (myMap != null) {
            myMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(icon)
                    .title(address)
                    .draggable(false));
        }

    }


}
