/*
 * Uploads locally stored past trips to a server from a wakeful background job. doWakefulWork
 * checks connectivity and an upload flag, then informServer reads unsaved trips, fills in missing
 * addresses by reverse geocoding, joins each trip with its extra data file into one JSON body and
 * posts it. onResponse marks the trip saved or, on a false status, deletes its row and file, then
 * clears the flag. The flag lives on the CarApplication instance, and a trip is only sent while it
 * is clear.
 */
package briteto.ecsion.com.sync;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.utils.CarApplication;
import briteto.ecsion.com.utils.HttpUtils;

public class AppService extends WakefulIntentService implements HttpUtils.ResponseListener {

    /**
     * Re-fetched from DbHelper.getInstance before each database use, so this field only keeps the
     * latest instance.
     */
    private DbHelper dbHelper;
    /**
     * Request code passed to HttpUtils and checked in onResponse; a response with any other code
     * only clears the upload flag.
     */
    private final static int SAVE_TRIP = 1;
    private File file;
    private String filename;
    /**
     * Set by checkAddressAvailable when either lookup succeeds, and reset at its start so one
     * trip's result does not carry over to the next.
     */
    private boolean isAddressFound = false;

    public AppService() {
        super("AppService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Nothing is retried while offline; the trip rows stay unsaved and are picked up on a
        // later run.
        if (checkInternetConnection()) {
            if (!isUploading()) {
                informServer();
            }
        } else {
            Log.e("App Service", "no internet");
        }
    }

    private void informServer() {
        Log.d("TAG", "--------------------------\nstarting to upload on server");
        dbHelper = DbHelper.getInstance(getApplicationContext());
        PastTripDao pastTripDao = new PastTripDao(getApplicationContext(),
                DbHelper.getInstance(this).getSQLiteDatabase());
        // Selects trips whose IS_SAVED column is "0"; the loop still checks isSaved and
        // isRejected, so rejected trips in this set are passed over.
        List<PastTrip> allSavedTrips = pastTripDao.findAllByField(PastTripDao.IS_SAVED, "0", null);
        Gson gson = new Gson();
        if (allSavedTrips.size() > 0) {
            for (PastTrip pastTrip : allSavedTrips) {
                // The flag is re-read for every trip: once a post is made it stays set until
                // onResponse clears it, so if no response has come back yet, later trips in this
                // pass are only logged and wait for a later run.
                if (!isUploading()) {
                    if (!pastTrip.isSaved() && !pastTrip.isRejected()) {
                        Log.e("APP SERVICE", "Database Size : " + allSavedTrips.size());
                        // Runs before Gson serialises the trip, so any address found is both
                        // stored in the database and included in the upload.
                        checkAddressAvailable(pastTrip);
                        // Raised before the body is built; every path after this either posts,
                        // leaving onResponse to lower it, or clears it on the offline branch.
                        setUploading(true);
                        String fare_break_down = pastTrip.getFare_break_down();
                        String tolls = pastTrip.getTolls();
                        String tariff = pastTrip.getTariff();
                        String start_position = pastTrip.getStart_position();
                        String end_position = pastTrip.getEnd_position();
                        String rider_fare_issues = pastTrip.getRider_fare_issues();
                        String customer_fare_issues = pastTrip.getCustomer_fare_issues();
                        Log.e("APP SERVICE", "Fetching others from file...");
                        // The trip's uuid doubles as the name of its extra data file in the app's
                        // files directory.
                        String others = getOthersFromFile(pastTrip.getUuid());
                        Log.e("APP SERVICE", "Fetching others from file done...");
                        JSONObject jsonObject = null;
                        // Gson serialises the trip's own fields first; the parts holding JSON text
                        // are then put as parsed objects and arrays, so they are sent nested
                        // rather than as quoted strings.
                        String jsonData = gson.toJson(pastTrip);
                        // Each part is added as soon as it parses, so a bad part keeps the earlier ones
                        try {
                            jsonObject = new JSONObject(jsonData);
                            jsonObject.put("tolls", new JSONObject(tolls));
                            jsonObject.put("tariff", new JSONObject(tariff));
                            jsonObject.put("start_position", new JSONObject(start_position == null ? "" : start_position));
                            jsonObject.put("end_position", new JSONObject(end_position == null ? "" : end_position));
                            jsonObject.put("fare_break_down", new JSONObject(fare_break_down));
                            jsonObject.put("rider_fare_issues", new JSONArray(rider_fare_issues));
                            jsonObject.put("customer_fare_issues", new JSONArray(customer_fare_issues));
                            // Added as a plain string, not parsed, so the file's content goes up
                            // as text whatever its format.
                            jsonObject.put("others", others);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("SAVE TRIP", String.valueOf(jsonObject));
                        // Connectivity is checked again just before posting; if it is gone, the
                        // flag is cleared and the trip stays unsaved for a later run.
                        if (checkInternetConnection())
                            HttpUtils.executeHttpJSONPOST(SAVE_TRIP, "https://services.example/api/user/save_trip/v3", String.valueOf(jsonObject), this);
                        else
                            setUploading(false);
                    }
                } else {
                    Log.d("TAG", "Other Trip is uploading");
                }
            }
        }
    }

    /**
     * The result of the delete is only logged, so a failed delete leaves the file behind without
     * an error.
     */
    private void deleteOthersFile(String fileName) {
        File filesDir = getFilesDir();
        File file = new File(filesDir, fileName);
        boolean deleted = file.delete();
        Log.e("is file deleted?", deleted + " file " + fileName);
    }

    /**
     * Joins the file's lines with no separator, so a file holding "a" and "b" on two lines yields
     * "ab". A missing or unreadable file is logged and yields whatever was read before the
     * failure, an empty string if nothing was.
     */
    private String getOthersFromFile(String fileName) {
        File filesDir = getFilesDir();
        File file = new File(filesDir, fileName);
        long fileLen = file.length();
        Log.e("File length", fileLen + "");
        StringBuilder total = new StringBuilder();

        try {
            FileInputStream inputStream = openFileInput(fileName);

            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
                Log.e("Fetch from file", total.length() + "/" + fileLen);
            }
            r.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return String.valueOf(total);
    }


    /**
     * Fills in a start or end address only when it is empty, taking latitude and longitude strings
     * from the stored position JSON and asking Geocoder for one result, which becomes its first
     * three address lines joined with ", ". A parse or lookup error is printed and leaves that
     * address empty. Geocoder.getFromLocation blocks, and here it runs on the service's worker
     * thread.
     */
    private void checkAddressAvailable(PastTrip pastTrip) {
        isAddressFound = false;
        //Get Start Address
        if (pastTrip.getStart_address() == null || pastTrip.getStart_address().equalsIgnoreCase("")) {
            Geocoder geocoder = new Geocoder(AppService.this, Locale.getDefault());
            String startPos = pastTrip.getStart_position();
            if (startPos != null) {
                try {

                    JSONObject jsonObject = new JSONObject(startPos);
                    String startLatitude = jsonObject.getString("latitude");
                    String startLongitude = jsonObject.getString("longitude");
                    try {
                        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(startLatitude), Double.parseDouble(startLongitude), 1);
                        if (addresses.size() > 0) {
                            String address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                            pastTrip.setStart_address(address);
                            isAddressFound = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //Get End Address
        if (pastTrip.getEnd_address() == null || pastTrip.getEnd_address().equalsIgnoreCase("")) {
            Geocoder geocoder = new Geocoder(AppService.this, Locale.getDefault());
            String endPos = pastTrip.getEnd_position();
            if (endPos != null) {
                try {

                    JSONObject jsonObject = new JSONObject(endPos);
                    String endLatitude = jsonObject.getString("latitude");
                    String endLongitude = jsonObject.getString("longitude");
                    try {
                        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(endLatitude), Double.parseDouble(endLongitude), 1);
                        if (addresses.size() > 0) {
                            String address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                            pastTrip.setEnd_address(address);
                            isAddressFound = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The row is rewritten only if at least one address was found, so a trip whose lookups
        // fail is geocoded again on each run.
        if (isAddressFound) {
            updateAddressInDB(pastTrip);
        }
    }

    /**
     * True only when there is an active network that reports itself both available and connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Expects a JSON reply with a boolean status and a result holding the trip's uuid, so the trip
     * acted on is the one named in the reply, not necessarily the one just posted. A parse failure
     * is printed and the flag is still cleared.
     */
    @Override
    public void onResponse(int whichService, String response) {
        Log.e("Service", "Upload in background Completed.");
        if (response != null) {
            Log.e("Response", response);
            if (whichService == SAVE_TRIP) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("TAG", "Trip uploaded to server........" + jsonObject.toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String uuid = jsonObject.getString("result");
                        // result is read as text and parsed again before its uuid is taken.
                        JSONObject uuidObject = new JSONObject(uuid);
                        String actUUID = uuidObject.getString("uuid");
                        if (actUUID != null) {
                            changeStatusToSaved(actUUID);
                        }
                    } else {
                        String uuid = jsonObject.getString("result");
                        JSONObject uuidObject = new JSONObject(uuid);
                        String actUUID = uuidObject.getString("uuid");
                        if (actUUID != null) {
                            // On a false status both the row and the extra data file are removed,
                            // so the trip is never posted again.
                            deleteFromDB(actUUID);
                            deleteOthersFile(actUUID);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared on every non-null response, success or not, so the next run can send another
            // trip.
            setUploading(false);
        } else {
            Log.e("Service", "Null Response");
            setUploading(false);
        }
    }

    private void deleteFromDB(String uuid) {
        dbHelper = DbHelper.getInstance(AppService.this);
        PastTripDao pastTripDao = new PastTripDao(getApplicationContext(), dbHelper.getSQLiteDatabase());
        pastTripDao.deleteByField(PastTripDao.UUID, uuid);
        Log.e("Service", "Deletion done");
    }

    /**
     * Looks up the first trip with this uuid, sets its saved flag and writes it back, so
     * informServer skips it from then on; a missing row or a DAOException leaves nothing changed.
     */
    private void changeStatusToSaved(String actUUID) {
        Log.e("Service", "Saving started");
        dbHelper = DbHelper.getInstance(AppService.this);
        PastTripDao pastTripDao = new PastTripDao(getApplicationContext(), dbHelper.getSQLiteDatabase());
        PastTrip pastTrip = null;
        try {
            pastTrip = pastTripDao.findFirstByField(PastTripDao.UUID, actUUID);
            if (pastTrip != null) {
                pastTrip.setSaved(true);
                pastTripDao.updateUUID(pastTrip, pastTrip.getUuid());
                Log.e("Service", "Saving done");
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and write as changeStatusToSaved, but sets the rejected flag, which also makes
     * informServer pass the trip over.
     */
    private void changeStatusToRejected(String actUUID) {
        Log.e("Service", "Rejection started");
        dbHelper = DbHelper.getInstance(AppService.this);
        PastTripDao pastTripDao = new PastTripDao(getApplicationContext(), dbHelper.getSQLiteDatabase());
        PastTrip pastTrip = null;
        try {
            pastTrip = pastTripDao.findFirstByField(PastTripDao.UUID, actUUID);
            if (pastTrip != null) {
                pastTrip.setRejected(true);
                pastTripDao.updateUUID(pastTrip, pastTrip.getUuid());
                Log.e("Service", "Rejection done");
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole trip, including any newly found addresses, back to the row with its uuid.
     */
    private void updateAddressInDB(PastTrip pastTrip) {
        Log.e("Service", "Address Update init");
        dbHelper = DbHelper.getInstance(AppService.this);
        PastTripDao pastTripDao = new PastTripDao(getApplicationContext(), dbHelper.getSQLiteDatabase());
        try {
            pastTripDao.updateUUID(pastTrip, pastTrip.getUuid());
            Log.e("Service", "Address Updated");
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag on the CarApplication instance, so every AppService run and any other code
     * reading that field sees the same value.
     */
    public void setUploading(boolean isUploading) {
        CarApplication carApplication = CarApplication.getInstance();
        carApplication.isUploading = isUploading;
        Log.d("TAG", "Tripare set to upload = " + isUploading);
    }

    private boolean isUploading() {
        CarApplication carApplication = CarApplication.getInstance();
        return carApplication.isUploading;
    }
}
