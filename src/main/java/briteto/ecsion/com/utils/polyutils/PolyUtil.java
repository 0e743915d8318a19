/*
 * encode turns a list of points into polyline text, and decode turns the text back into points.
 * Each coordinate is rounded to 1e-5 degrees, so a decoded path equals the input only to that
 * precision.
 */
package briteto.ecsion.com.utils.polyutils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

// The encoded polyline format: each coordinate at 1e5 precision, as the difference from the previous point.
public class PolyUtil {

    public static String encode(List<LatLng> path) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (LatLng point : path) {
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            encode(lat - lastLat, result);
            encode(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long value, StringBuilder result) {
        // Zigzag step: shifts left by one and inverts negatives, so the sign lands in the low bit.
        // For example, -3 gives ~(-6) = 5 and 3 gives 6.
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            // Writes five bits per character, lowest first, with 0x20 marking that more follow.
            // The +63 keeps every character printable.
            result.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        result.append((char) (value + 63));
    }

    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encodedPath.length()) {
            int[] value = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0, shift = 0, b;
                do {
                    // Text cut off in the middle of a value makes charAt throw
                    // StringIndexOutOfBoundsException.
                    b = encodedPath.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd value was negative, so this reverses the zigzag step.
                value[i] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += value[0];
            lng += value[1];
            path.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return path;
    }
}
