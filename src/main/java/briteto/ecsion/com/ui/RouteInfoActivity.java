/*
 * Draws a recorded trip on a map and shows its total distance in miles. Known GPS points are drawn
 * as blue polylines that break at any point with a zero latitude or longitude. Each run is kept as
 * a TripSegment holding its encoded path and summed distance. For every gap in the unknown list,
 * the activity asks the Google Maps Directions API for a driving route, draws the route in red and
 * adds its length to apiDistance. counter tracks the requests still outstanding. When it reaches
 * zero, getTotalDistance shows knownDistance plus apiDistance converted to miles.
 */
package briteto.ecsion.com.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.LocationInfo;
import briteto.ecsion.com.models.TripSegment;
import briteto.ecsion.com.models.UnknownLocationInfo;
import briteto.ecsion.com.utils.HttpUtils;
import briteto.ecsion.com.utils.NetworkUtils;
import briteto.ecsion.com.utils.polyutils.PolyUtil;

public class RouteInfoActivity extends FragmentActivity implements HttpUtils.ResponseListener {

    private GoogleMap myMap;
    /**
     * The last known point with non-zero coordinates; the camera is centred on it at the end of
     * onCreate.
     */
    private LatLng point;
    /**
     * Sum of the first-leg distance values from the Directions responses, in metres.
     */
    private float apiDistance;
    /**
     * Read from the "totalRuntimeDistance" extra, defaulting to 0. The miles conversion treats it
     * as metres, the same as apiDistance.
     */
    private float knownDistance;
    private PolylineOptions redOptions;
    private ProgressDialog progressDialog;
    private TextView lblTotal;
    /**
     * Gets one entry per blue run, including empty runs, and one per parsed route response, in the
     * order they arrive.
     */
    private ArrayList<TripSegment> tripSegmentList;
    /**
     * Starts at the number of gaps and drops once for each skipped gap and once for each non-null
     * response. Totals appear when it reaches zero.
     */
    private int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        ArrayList<LocationInfo> infoList = (ArrayList<LocationInfo>) getIntent().getSerializableExtra("infoList");
        ArrayList<UnknownLocationInfo> unknownList = (ArrayList<UnknownLocationInfo>) getIntent().getSerializableExtra("unknownList");
        knownDistance = getIntent().getFloatExtra("totalRuntimeDistance", 0.0f);
        tripSegmentList = new ArrayList<>();
        lblTotal = (TextView) findViewById(R.id.lblDistance);

        myMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        myMap.setMyLocationEnabled(true);

        PolylineOptions polyOptions = new PolylineOptions()
                .width(5)
                .color(Color.BLUE)
                .geodesic(true);
        float distance = 0;
        for (int z = 0; z < infoList.size(); z++) {
            LocationInfo point = infoList.get(z);
            // A point with a zero latitude or longitude closes the current run. For example, P1,
            // P2, zero, P3 gives the segments [P1, P2] and [P3]. Two zero points in a row produce
            // an empty segment with distance 0.
            if ((point.getLocation().getLatitude() != 0 && point.getLocation().getLongitude() != 0)) {
                double lat = point.getLocation().getLatitude();
                double lng = point.getLocation().getLongitude();
                LatLng latLng = new LatLng(lat, lng);
                this.point = latLng;
                // A point's own getDistance value counts toward the segment it is added to.
                distance = distance + point.getDistance();
                polyOptions.add(latLng);
            } else {
                // The run is added to the map first, and the encoded path is then taken from the
                // drawn polyline's points.
                Polyline polyline = myMap.addPolyline(polyOptions);
                TripSegment tripSegment = new TripSegment();
                tripSegment.setPolyLine(PolyUtil.encode(polyline.getPoints()));
                tripSegment.setDistance(distance);
                tripSegmentList.add(tripSegment);
                polyOptions = new PolylineOptions()
                        .width(5)
                        .color(Color.BLUE)
                        .geodesic(true);
                distance = 0;
            }
        }
        // Draw the last polyline segment on the map
        Polyline polyline = myMap.addPolyline(polyOptions);
        // The final run is always stored, even when the trip ends on a zero point and the run is
        // empty.
        TripSegment tripSegment = new TripSegment();
        tripSegment.setPolyLine(PolyUtil.encode(polyline.getPoints()));
        tripSegment.setDistance(distance);
        tripSegmentList.add(tripSegment);

        // get data for unknown points
        if (unknownList.size() > 0) {
            // The dialog cannot be cancelled; it stays until counter reaches zero or a request
            // fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            counter = unknownList.size();
            for (int i = 0; i < unknownList.size(); i++) {
                Log.e("unknownLocation size ", "" + counter);
                UnknownLocationInfo unknownLocation = unknownList.get(i);
                if (unknownLocation != null) {
                    // A gap is skipped when its start or end latitude is zero. Longitudes are not
                    // checked.
                    if (unknownLocation.getFromLatitude() != 0 && unknownLocation.getToLatitude() != 0) {
                        String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" +
                                unknownLocation.getFromLatitude() + ",%20" +
                                unknownLocation.getFromLongitude() +
                                "&destination=" + unknownLocation.getToLatitude()
                                + ",%20" + (unknownLocation.getToLongitude()) + "&mode=driving" +
                                "&sensor=false";
                        if (NetworkUtils.isNetworkOnline(this)) {
                            // The gap index is passed as the request type, but onResponse ignores
                            // it, so route segments are added in the order replies arrive.
                            HttpUtils.executeHttpGET(this, i, url, this);
                        } else {
                            // When offline, the loop stops and the remaining gaps are never
                            // requested. finish() does not end onCreate, so the camera calls below
                            // still run.
                            progressDialog.dismiss();
                            Toast.makeText(this, "No Internet Connection, " +
                                    "Please connect to internet to get complete route info.", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }
                    } else {
                        counter--;
                    }
                } else {
                    counter--;
                }
            }
            // No gap had coordinates to ask about
            if (counter == 0) {
                progressDialog.dismiss();
                getTotalDistance();
            }
        } else {
            // With no gaps, the total is knownDistance alone.
            getTotalDistance();
        }
        // Centres on the last valid known point, then zooms to level 14.
        myMap.moveCamera(CameraUpdateFactory.newLatLng(point));
        myMap.animateCamera(CameraUpdateFactory.zoomTo(14));
    }

    @Override
    public void onResponse(int type, String response) {
        if (response != null) {
            Log.e("response", response);
            // The counter drops before parsing, so a reply that fails to parse still counts as
            // finished.
            counter--;
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray routesArray = jsonObject.getJSONArray("routes");
                // Only the first route and its first leg are used.
                JSONObject route = routesArray.getJSONObject(0);
                JSONArray legs = route.getJSONArray("legs");
                JSONObject overView = route.getJSONObject("overview_polyline");
                String polypoints = overView.getString("points");

                List<LatLng> list = PolyUtil.decode(polypoints);
                redOptions = new PolylineOptions()
                        .width(5)
                        .color(Color.RED)
                        .geodesic(true);

                for (LatLng latLng : list) {
                    redOptions.add(latLng);
                }

                Polyline polyline = myMap.addPolyline(redOptions);
                JSONObject legsArray = legs.getJSONObject(0);
                JSONObject distance = legsArray.getJSONObject("distance");
                // In a Directions response, the leg distance value is in metres. For example,
                // "1609" adds 1609 to apiDistance, about one mile.
                String value = distance.getString("value");
                TripSegment segment = new TripSegment();
                segment.setPolyLine(PolyUtil.encode(polyline.getPoints()));
                segment.setDistance(Float.parseFloat(value));
                apiDistance += Float.parseFloat(value);
                tripSegmentList.add(segment);

                if (counter == 0) {
                    progressDialog.dismiss();
                    Log.e("counter", "done");
                    getTotalDistance();
                }
            } catch (JSONException e) {
                // The first parse failure closes the dialog even if other requests are still
                // pending. The total is shown only if this was the last outstanding reply.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                if (counter == 0) getTotalDistance();
            }
        } else {
            // A null response ends the activity without showing any total.
            progressDialog.dismiss();
            Log.e("response", "null");
            Toast.makeText(this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getTotalDistance() {
        // For example, 5000 known metres plus 3046 from the API gives 8046 m. Multiplied by
        // 0.00062137 that is about 4.9995, which "#.##" rounds to 5.00 and shows as "5" because
        // trailing zeros are dropped.
        float total = knownDistance + apiDistance;
        double distanceInMiles = total * 0.00062137;
        DecimalFormat milesFormat = new DecimalFormat("#.##");
        String finalMiles = milesFormat.format(distanceInMiles);
        lblTotal.setText("Total Distance Travelled = " + finalMiles + " miles");
    }

    private void adMarker(LatLng point) {
        myMap.addMarker(new MarkerOptions()
                .position(point)
                .draggable(true));
    }
}
