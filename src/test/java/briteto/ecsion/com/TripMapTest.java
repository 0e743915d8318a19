/*
 * Builds TripMapActivity and RouteInfoActivity from intent extras and inspects the polylines,
 * markers and camera target recorded on the GoogleMap of each MapFragment. The trip map test
 * checks the segment colours, the marker titles and where the camera ends. The route info tests
 * pass five located points and zero or one unknown gap. They then check the total-distance label
 * and the lines drawn, and one test covers the directions lookup for a gap. The last test points
 * the server property at a local HttpServer that finds no route.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.models.LocationInfo;
import briteto.ecsion.com.models.TripSegment;
import briteto.ecsion.com.models.UnknownLocationInfo;
import briteto.ecsion.com.ui.RouteInfoActivity;
import briteto.ecsion.com.ui.TripMapActivity;
import briteto.ecsion.com.utils.polyutils.PolyUtil;

// The trip map and the route info.
public class TripMapTest extends AppTestCase {

    /**
     * The fragment must be declared with the id map in each activity's layout, or this cast fails
     * on null.
     */
    private static GoogleMap map(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static TripSegment segment(boolean isKnown, LatLng... points) {
        TripSegment segment = new TripSegment();
        segment.setKnown(isKnown);
        // The points travel as an encoded polyline string, not as a list.
        segment.setPolyLine(PolyUtil.encode(Arrays.asList(points)));
        return segment;
    }

    private static LocationInfo at(double latitude, double longitude, float distance) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new LocationInfo(location, distance);
    }

    @Test
    public void tripMapDrawsKnownAndUnknownSegmentsAndBothEnds() {
        // The first segment is known and the second unknown. They share the point 40.72, -74.0.
        ArrayList<TripSegment> segments = new ArrayList<>(Arrays.asList(
                segment(true, new LatLng(40.7128, -74.006), new LatLng(40.72, -74.0)),
                segment(false, new LatLng(40.72, -74.0), new LatLng(40.7306, -73.9352))));
        // Start and end positions are JSON strings whose coordinates are quoted strings.
        Intent intent = new Intent(context(), TripMapActivity.class).putExtra("poly_list", segments)
                .putExtra("start_position", "{\"latitude\":\"40.7128\",\"longitude\":\"-74.006\"}")
                .putExtra("end_position", "{\"latitude\":\"40.7306\",\"longitude\":\"-73.9352\"}")
                .putExtra("start_address", "1 Main St");
        GoogleMap map = map(Robolectric.buildActivity(TripMapActivity.class, intent).setup().get());

        assertEquals(2, map.getPolylines().size());
        // Known segments are drawn blue and unknown ones red, in list order.
        assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
        assertEquals(Color.RED, map.getPolylines().get(1).getColor());
        assertEquals(new LatLng(40.72, -74.0), map.getPolylines().get(0).getPoints().get(1));
        assertEquals("1 Main St", map.getMarkers().get(0).getTitle());
        // The end marker has an empty title; no end address extra is passed.
        assertEquals("", map.getMarkers().get(1).getTitle());
        // The camera ends on the end position.
        assertEquals(new LatLng(40.7306, -73.9352), map.getCameraTarget());
    }

    // Through an object stream, as a serializable extra travels on a device
    @SuppressWarnings("unchecked")
    private static <T> T serialized(T object) throws Exception {
        // The intent receives this copy, so the activity sees only what survives a real write and
        // read.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    private RouteInfoActivity route(ArrayList<UnknownLocationInfo> unknownList) throws Exception {
        // A latitude step of 0.01 degrees is about 1112 m, which is the distance carried by the
        // second and fifth points. The 0,0 entry sits between the two runs, and the map shows two
        // lines for this list.
        ArrayList<LocationInfo> infoList = new ArrayList<>(Arrays.asList(at(40.0, -74.0, 0), at(40.01, -74.0, 1112),
                at(0, 0, 0), at(40.02, -74.0, 0), at(40.03, -74.0, 1112)));
        // 2414.01 m divided by 1609.34 m per mile is about 1.5 miles, the total the tests expect
        // before any gap is added.
        Intent intent = new Intent(context(), RouteInfoActivity.class).putExtra("infoList", serialized(infoList))
                .putExtra("unknownList", unknownList).putExtra("totalRuntimeDistance", 2414.01f);
        return Robolectric.buildActivity(RouteInfoActivity.class, intent).setup().get();
    }

    @Test
    public void routeInfoShowsTheTotalDistanceWithoutGaps() throws Exception {
        RouteInfoActivity route = route(new ArrayList<UnknownLocationInfo>());
        // The label rounds to at most two decimals, so 1.49999 shows as 1.5.
        assertEquals("Total Distance Travelled = 1.5 miles", ((TextView) route.findViewById(R.id.lblDistance)).getText().toString());
        assertEquals(2, map(route).getPolylines().size());
        // The camera ends on the last point, 40.03.
        assertEquals(new LatLng(40.03, -74.0), map(route).getCameraTarget());

        // A gap without coordinates is not asked about
        route = route(new ArrayList<>(Arrays.asList(new UnknownLocationInfo(0, 0, 0, 0))));
        assertEquals("Total Distance Travelled = 1.5 miles", ((TextView) route.findViewById(R.id.lblDistance)).getText().toString());
        // A dialog was created, but it is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void routeInfoAsksDirectionsForAnUnknownGap() throws Exception {
        // A gap of 0.01 degrees of latitude on one meridian, about 1112 m.
        RouteInfoActivity route = route(new ArrayList<>(Arrays.asList(new UnknownLocationInfo(40.01, -74.0, 40.02, -74.0))));
        TextView total = (TextView) route.findViewById(R.id.lblDistance);
        // The label is filled only after the directions lookup returns, so the test polls for it.
        waitFor(() -> total.getText().length() > 0);
        // 2.19 minus 1.5 leaves about 0.69 miles, roughly 1110 m, added for the gap.
        assertEquals("Total Distance Travelled = 2.19 miles", total.getText().toString());
        GoogleMap map = map(route);
        assertEquals(3, map.getPolylines().size());
        assertEquals(Color.RED, map.getPolylines().get(2).getColor());
        // The gap line runs straight between its two ends.
        assertEquals(Arrays.asList(new LatLng(40.01, -74.0), new LatLng(40.02, -74.0)), map.getPolylines().get(2).getPoints());
    }

    @Test
    public void aGapWithNoRouteIsToldAndTheTotalStillShown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer directions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        directions.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        directions.start();
        // Points the app's server requests at the local server above.
        System.setProperty("briteto.server", "http://127.0.0.1:" + directions.getAddress().getPort());
        try {
            RouteInfoActivity route = route(new ArrayList<>(Arrays.asList(new UnknownLocationInfo(40.01, -74.0, 40.02, -74.0))));
            TextView total = (TextView) route.findViewById(R.id.lblDistance);
            waitFor(() -> total.getText().length() > 0);
            // With no route found, the gap adds nothing and the total stays at the 1.5 miles of
            // the known points.
            assertEquals("Total Distance Travelled = 1.5 miles", total.getText().toString());
            assertEquals("Something went wrong, Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            directions.stop(0);
        }
    }
}
