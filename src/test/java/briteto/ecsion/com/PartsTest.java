/*
 * Exercises small UI and utility pieces directly on a bare Activity. The car, flat-fare,
 * location-info and manual-fare adapters build rows through getView, and the test reads the
 * resulting views. The image loader is checked for showing a placeholder before the bitmap, and
 * for not letting a stale load overwrite a newer request. PolyUtil is checked to encode and decode
 * the same path. Adapters are called with a null parent, and once with a recycled row, so they
 * must inflate and bind without one.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import briteto.ecsion.com.adapters.CarListAdapter;
import briteto.ecsion.com.adapters.FlatFareAdapter;
import briteto.ecsion.com.adapters.InfoListAdapter;
import briteto.ecsion.com.adapters.ManualFareAdapter;
import briteto.ecsion.com.db.model.ManualFare;
import briteto.ecsion.com.models.CarInfo;
import briteto.ecsion.com.models.FlatFares;
import briteto.ecsion.com.utils.imageloader.ImageLoader;
import briteto.ecsion.com.utils.polyutils.PolyUtil;

// The list adapters, image loader and polyline codec, each working when called.
public class PartsTest extends AppTestCase {

    /**
     * A plain Activity is enough because the adapters and the loader are only given it as a
     * Context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Gson gson = new Gson();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 4 by 4 PNG to a temporary file and returns it as a file URI, so image loads read a
     * real local file without any network.
     */
    private static String carImage() throws Exception {
        File image = File.createTempFile("car", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.toURI().toString();
    }

    @Test
    public void carListShowsThePlaceholderThenTheCarImage() throws Exception {
        String image = carImage();
        List<CarInfo> cars = Arrays.asList(gson.fromJson("[{\"car_type\":\"UberX\",\"car_image\":\"" + image + "\"},"
                + "{\"car_type\":\"XL\",\"car_image\":\"" + image + "\"}]", CarInfo[].class));
        CarListAdapter adapter = new CarListAdapter(activity, R.layout.item_car_list, cars);
        // Selecting position 1 and then building that same row checks that the check box follows
        // the selection.
        adapter.setSelected(1);
        View row = adapter.getView(1, null, null);
        ImageView imgCar = (ImageView) row.findViewById(R.id.imgCar);
        // The adapter wraps the car type, turning XL into "(-XL-)".
        assertEquals("(-XL-)", text(row, R.id.lblCarName));
        assertEquals(cars.get(1), adapter.getItem(1));
        assertTrue(((CheckBox) row.findViewById(R.id.checkCar)).isChecked());
        // Straight after getView the image is not yet a bitmap, so the load runs off the main
        // thread and the placeholder shows first. waitFor then expects the bitmap to arrive later.
        assertFalse(imgCar.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> imgCar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aViewGivenAnotherImageIsNotOverwrittenByTheEarlierDownload() throws Exception {
        ImageView view = new ImageView(activity);
        idle();
        ImageLoader.getInstance(activity).DisplayImage(carImage(), R.drawable.ic_launcher, view);
        // Spins for at most 10 seconds until the main looper has queued work. At that point the
        // first load has posted its result, but the result has not yet run.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // A second request for the same view, to a file that does not exist, is made while the
        // first result is still queued.
        ImageLoader.getInstance(activity).DisplayImage("file:///no/such/car.png", R.drawable.ic_launcher, view);
        idle();
        // After the queue drains, the view must not hold the first bitmap. A finished load must
        // therefore be dropped when its view has since been given another URL.
        assertFalse(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void flatFaresShowTheSelectedCarsFareAndTheFullFare() {
        // The first fare is the standard one. Fare f1 has prices for cars 2 and 1, while f2 has a
        // price only for car 2.
        List<FlatFares> fares = Arrays.asList(gson.fromJson("[{\"flat_fare_id\":\"std\",\"source\":\"standard\",\"standard\":true},"
                + "{\"flat_fare_id\":\"f1\",\"source\":\"JFK\",\"destination\":\"Midtown\",\"standard\":false,"
                + "\"flat_fare_cars\":[{\"car_id\":\"2\",\"car_fare\":\"70\"},{\"car_id\":\"1\",\"car_fare\":\"52\"}]},"
                + "{\"flat_fare_id\":\"f2\",\"source\":\"LGA\",\"standard\":false,\"flat_fare_cars\":[{\"car_id\":\"2\",\"car_fare\":\"60\"}]}]", FlatFares[].class));
        FlatFareAdapter adapter = new FlatFareAdapter(activity, R.layout.item_flat_fare_list, fares);
        // With car 1 and fare f1 selected, row 1 must show 52 rather than 70, with the currency
        // sign. This means the price is matched by car id, not by position in flat_fare_cars.
        adapter.setSelectedCarId("1");
        adapter.setSelectedFareId("f1");
        View standard = adapter.getView(0, null, null);
        // The standard row shows fixed full-fare labels and hides its destination.
        assertEquals("FULL FARE", text(standard, R.id.lblFromAdress));
        assertEquals("FULL", text(standard, R.id.lblCheckedRate));
        assertEquals(View.GONE, standard.findViewById(R.id.lblToAddress).getVisibility());
        View flat = adapter.getView(1, null, null);
        assertEquals("Midtown", text(flat, R.id.lblToAddress));
        assertEquals("$52", text(flat, R.id.lblCheckedRate));
        // The selected fare's price is white, while the unselected row below is black.
        assertEquals(Color.WHITE, ((TextView) flat.findViewById(R.id.lblCheckedRate)).getCurrentTextColor());
        assertEquals(fares.get(1), adapter.getItem(1));
        // A fare with no price for the car, in the recycled row
        View none = adapter.getView(2, flat, null);
        // Row 1's view is reused for f2, which has no price for car 1, and must come back empty
        // and black. The adapter therefore has to set both text and colour on every bind, not only
        // when a price exists.
        assertEquals("", text(none, R.id.lblCheckedRate));
        assertEquals(Color.BLACK, ((TextView) none.findViewById(R.id.lblCheckedRate)).getCurrentTextColor());
    }

    @Test
    public void infoAndManualFareRowsShowTheirValues() {
        android.location.Location location = new android.location.Location("gps");
        location.setLatitude(40.5);
        location.setLongitude(-74.25);
        View info = new InfoListAdapter(activity, R.layout.item_info,
                Arrays.asList(new briteto.ecsion.com.models.LocationInfo(location, 12))).getView(0, null, null);
        // Latitude and longitude are joined by a newline. The distance, given as 12, shows as
        // 12.0, so it is formatted as a floating value.
        assertEquals("Latitude : 40.5\nLongitude : -74.25", text(info, R.id.location));
        assertEquals("Distance traveled : 12.0 meters", text(info, R.id.distance));

        ManualFare fare = new ManualFare();
        fare.setTime("2026-03-10 12:05:00");
        fare.setFare("12");
        ManualFareAdapter fares = new ManualFareAdapter(activity, R.layout.item_manual_trip_list, Arrays.asList(fare));
        View row = fares.getView(0, null, null);
        assertEquals(fare, fares.getItem(0));
        // Position 0 shows as a 1-based, two-digit number. The stored 24-hour time shows on a
        // 12-hour clock with AM or PM.
        assertEquals("01", text(row, R.id.lblTripPosition));
        assertEquals("12:05 PM", text(row, R.id.lblTime));
        assertEquals("12", text(row, R.id.lblTripFare));
    }

    @Test
    public void polylinesEncodeAndDecodeInTheEncodedPolylineFormat() {
        List<LatLng> path = Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453));
        // Each of the encoded string and the three-point path must map to the other. Encode and
        // decode therefore invert each other for these points at the format's five-decimal
        // precision.
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", PolyUtil.encode(path));
        assertEquals(path, PolyUtil.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
    }
}
