/*
 * Shows the signed-in user's past trips as day sections in a header list, always drawn from the
 * local database. When online, onActivityCreated posts the user id and today's date to the trips
 * endpoint, and onResponse stores returned trips whose uuid is not yet in the table before
 * redrawing from the database. When offline it draws straight from the database. Trips are grouped
 * by end date, with a cut-off time from shared preferences moving early-morning trips to the
 * previous day. onCreate must build the date formats and onCreateView must find the list before
 * onActivityCreated or the response callback use them.
 */
package briteto.ecsion.com.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.adapters.HeaderListAdapter;
import briteto.ecsion.com.db.HeaderDate;
import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.models.ResponseArrayModel;
import briteto.ecsion.com.utils.HttpUtils;
import briteto.ecsion.com.utils.NetworkUtils;

/**
 * Receives HTTP results through HttpUtils.ResponseListener, where the request type code chooses
 * how a reply is handled.
 */
public class PastTripsFragment extends Fragment implements HttpUtils.ResponseListener {

    /**
     * Request type passed to HttpUtils and matched in onResponse's switch; a reply with any other
     * type is ignored there.
     */
    private static final int PAST_TRIPS = 1;
    private HeaderListView listPastTrips;
    private ProgressDialog progressDialog;
    /**
     * Empty string when no id is stored; that value is still sent to the server and used as the
     * database filter.
     */
    private String userId;
    private SharedPreferences sharedPreferences;
    private DbHelper dbHelper;
    /**
     * Parses trip end timestamps, for grouping and for sorting trips within a section; it uses the
     * default locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Formats and parses the yyyy-MM-dd day keys used as section headers and the request date.
     */
    private SimpleDateFormat dateOnlyFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so both formats exist before onActivityCreated and the later response
        // callback run.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_trips, container, false);
        listPastTrips = (HeaderListView) view.findViewById(R.id.listPastTrips);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dbHelper = DbHelper.getInstance(getActivity());
        // The same preferences file also holds the daily cut-off time read when grouping trips.
        sharedPreferences = getActivity().getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("sp_user_id", "");
        Calendar calendar = Calendar.getInstance();
        String strDate = dateOnlyFormat.format(calendar.getTime());

        // Only the online branch contacts the server; the offline branch shows whatever trips were
        // stored earlier.
        if (NetworkUtils.isNetworkOnline(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", userId);
                jsonObject.put("date", strDate);
                // The dialog cannot be cancelled and only onResponse dismisses it, so it stays up
                // until HttpUtils calls back.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Fetching Past Trips...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The body is the JSON object's text, carrying uid and today's date in yyyy-MM-dd
                // form.
                HttpUtils.executeHttpJSONPOST(PAST_TRIPS, "https://services.trips.example/api/user/get_all_user_trips", String.valueOf(jsonObject), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showTripsFromDatabase();
        }
    }

    private void showTripsFromDatabase() {
        PastTripDao pastTripDao = new PastTripDao(getActivity(), dbHelper.getSQLiteDatabase());
        // Only rows whose UID column equals userId are read; they reach the grouping in the order
        // the DAO returns them.
        List<PastTrip> tripList = pastTripDao.findAllByField(PastTripDao.UID, userId, null);
        if (tripList.size() > 0) {
            List<HeaderDate> headerDates = getPastTripsWithHeaders(tripList);
            HeaderListAdapter headerListAdapter = new HeaderListAdapter(getActivity(), headerDates);
            listPastTrips.setAdapter(headerListAdapter);
        } else {
            try {
                // Any NullPointerException raised while showing the message is logged, and nothing
                // else is shown.
                Toast.makeText(getActivity(), "No Past Trips for current user.", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                Log.e("Exception", "" + e);
            }
        }
    }

    @Override
    public void onResponse(int type, String response) {
        // The dialog is dismissed before the activity check, so it is closed even when the screen
        // has gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The user has left this screen
        if (getActivity() == null) return;
        // A null response is treated as a failed request and only produces the server message.
        if (response != null) {
            Log.e("response", response);
            switch (type) {
                case PAST_TRIPS:
                    Gson gson = new Gson();
                    // The whole body is mapped onto ResponseArrayModel; a false status leads to
                    // the error message, if one is present.
                    ResponseArrayModel responseModel = gson.fromJson(response, ResponseArrayModel.class);
                    if (responseModel.isStatus()) {
                        List<PastTrip> tripList = responseModel.getResult();
                        if (tripList.size() > 0) {
                            PastTripDao pastTripDao = new PastTripDao(getActivity(), dbHelper.getSQLiteDatabase());
                            // Compared against every stored row, not only this user's, because
                            // findAll takes no filter.
                            List<PastTrip> savedTrips = pastTripDao.findAll();
                            if (savedTrips.size() > 0) {
                                List<PastTrip> unsavedTrips = new ArrayList<>();
                                // Each returned trip is checked against all stored uuids, ignoring
                                // case. Example: server returns A, B and C while the table holds
                                // b, so only A and C are written.
                                for (int i = 0; i < tripList.size(); i++) {
                                    PastTrip pastTrip = tripList.get(i);
                                    boolean isFound = false;
                                    for (int j = 0; j < savedTrips.size(); j++) {
                                        PastTrip savedTrip = savedTrips.get(j);
                                        if (pastTrip.getUuid().equalsIgnoreCase(savedTrip.getUuid())) {
                                            isFound = true;
                                            break;
                                        }
                                    }
                                    if (!isFound) {
                                        // Only new trips are marked and written; trips already
                                        // stored are not updated from the server copy.
                                        pastTrip.setSaved(true);
                                        unsavedTrips.add(pastTrip);
                                    }
                                }
                                if (unsavedTrips.size() > 0) {
                                    try {
                                        pastTripDao.createOrUpdate(unsavedTrips);
                                    } catch (DAOException e) {
                                        // A DAO failure is only printed; the list is still redrawn
                                        // from whatever the table holds.
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // With an empty table every returned trip is marked saved and
                                // written in one call.
                                for (int i = 0; i < tripList.size(); i++) {
                                    PastTrip pastTrip = tripList.get(i);
                                    pastTrip.setSaved(true);
                                }
                                try {
                                    pastTripDao.createOrUpdate(tripList);
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The screen is drawn from the database, not from the server list, so
                            // online and offline views use the same grouping.
                            showTripsFromDatabase();
                        } else {
                            showTripsFromDatabase();
                        }
                    } else {
                        if (responseModel.getError() != null) {
                            Toast.makeText(getActivity(), responseModel.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        } else {
            Toast.makeText(getActivity(), "Server not responding, Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one HeaderDate per adjusted end day, with trips in each section in ascending end time
     * and sections newest first.
     */
    private List<HeaderDate> getPastTripsWithHeaders(List<PastTrip> tripList) {
        List<HeaderDate> headerDates = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        // Cut-off in HH:mm form, defaulting to 02:00 when none is stored.
        String time = sharedPreferences.getString("sp_weekly_time", "02:00");
        for (PastTrip pastTrip : tripList) {
            // a trip that ends before the daily cut-off time belongs to the previous day

            String tripEndTime = pastTrip.getEnd_time();
            Calendar tripEndCalendar = Calendar.getInstance();
            try {
                // On a parse failure the calendar keeps the current time, so the trip is grouped
                // under today's adjusted date.
                Date tripEndDate = dateFormat.parse(tripEndTime);
                tripEndCalendar.setTimeInMillis(tripEndDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cutOffTimeCalendar = Calendar.getInstance();
            // The cut-off is placed on the same calendar day as the trip's end.
            cutOffTimeCalendar.setTimeInMillis(tripEndCalendar.getTimeInMillis());
            cutOffTimeCalendar.set(Calendar.SECOND, 0);
            if (time != null && time.contains(":")) {
                String[] split = time.split(":");
                // A value such as 02:00 splits into hour 2 and minute 0; a value without a colon
                // falls back to 02:00 below.
                cutOffTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
                cutOffTimeCalendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
            } else {
                cutOffTimeCalendar.set(Calendar.HOUR_OF_DAY, 2);
                cutOffTimeCalendar.set(Calendar.MINUTE, 0);
            }
            // Example: with cut-off 02:00, a trip ending at 01:30 is before it and moves one day
            // back, while one ending at exactly 02:00:00 stays.
            if (tripEndCalendar.before(cutOffTimeCalendar)) {
                tripEndCalendar.add(Calendar.DATE, -1);
            }

            String tripDateOnly = dateOnlyFormat.format(tripEndCalendar.getTime());
            // headers holds the same keys as headerDates, so it tells whether a section for this
            // day already exists.
            if (!headers.contains(tripDateOnly)) {
                headers.add(tripDateOnly);
                HeaderDate headerDate = new HeaderDate();
                headerDate.setHeaderDate(tripDateOnly);
                List<PastTrip> allTripsForDate = new ArrayList<>();
                allTripsForDate.add(pastTrip);
                headerDate.setPastTrip(allTripsForDate);
                headerDates.add(headerDate);
            } else {
                for (HeaderDate headerDate : headerDates) {
                    if (headerDate.getHeaderDate().equalsIgnoreCase(tripDateOnly)) {
                        List<PastTrip> allTripsForDate = headerDate.getPastTrip();
                        allTripsForDate.add(pastTrip);
                        // The whole section is re-sorted by end time each time a trip is added to
                        // it.
                        Collections.sort(allTripsForDate, new Comparator<PastTrip>() {
                            @Override
                            public int compare(PastTrip r1, PastTrip r2) {
                                Date r1Date = null, r2Date = null;
                                try {
                                    r1Date = dateFormat.parse(r1.getEnd_time());
                                    r2Date = dateFormat.parse(r2.getEnd_time());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return r1Date.compareTo(r2Date);
                            }
                        });
                        headerDate.setPastTrip(allTripsForDate);
                        // Removing and re-adding moves the section to the end; the final sort sets
                        // the order anyway.
                        headerDates.remove(headerDate);
                        headerDates.add(headerDate);
                        break;
                    }
                }
            }
        }

        // Sections are ordered newest day first by parsing their header keys.
        Collections.sort(headerDates, new Comparator<HeaderDate>() {
            @Override
            public int compare(HeaderDate r1, HeaderDate r2) {
                Date r1Date = null, r2Date = null;
                try {
                    r1Date = dateOnlyFormat.parse(r1.getHeaderDate());
                    r2Date = dateOnlyFormat.parse(r2.getHeaderDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return r2Date.compareTo(r1Date);
            }
        });
        return headerDates;
    }

    /**
     * Groups trips into sections keyed by start date, filling each section with a database query
     * over one day window that begins at the cut-off time.
     */
    private List<HeaderDate> getPastTripsFromDB(PastTripDao pastTripDao, List<PastTrip> trips) {
        List<HeaderDate> headerDates = new ArrayList<>();
        List<String> headers = new ArrayList<>();

        for (PastTrip trip : trips) {
            String start_date = trip.getStart_date_only();
            if (!headers.contains(start_date)) {
                headers.add(start_date);
            }
        }

        for (int i = 0; i < headers.size(); i++) {
            // The cut-off is read again on each pass and parsed as in getPastTripsWithHeaders.
            String time = sharedPreferences.getString("sp_weekly_time", "02:00");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date parse = null;
            try {
                parse = df.parse(headers.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar weekTimeCalendar = Calendar.getInstance();
            weekTimeCalendar.setTimeInMillis(parse.getTime());
            weekTimeCalendar.set(Calendar.SECOND, 0);
            if (time != null && time.contains(":")) {
                String[] split = time.split(":");
                weekTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
                weekTimeCalendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
            } else {
                weekTimeCalendar.set(Calendar.HOUR_OF_DAY, 2);
                weekTimeCalendar.set(Calendar.MINUTE, 0);
            }

            // Today's clock time placed on the header's date, to compare against that date's
            // cut-off.
            Calendar currentTimeCalendar = Calendar.getInstance();
            currentTimeCalendar.set(Calendar.DATE, weekTimeCalendar.get(Calendar.DATE));
            currentTimeCalendar.set(Calendar.MONTH, weekTimeCalendar.get(Calendar.MONTH));
            currentTimeCalendar.set(Calendar.YEAR, weekTimeCalendar.get(Calendar.YEAR));

            // Example: header date D, cut-off 02:00 and current time 01:00; the cut-off is later,
            // so the window starts at D-1 02:00:00.
            if (weekTimeCalendar.after(currentTimeCalendar)) {
                weekTimeCalendar.add(Calendar.DATE, -1);
            }
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String fromDate = timeFormat.format(weekTimeCalendar.getTime());
            // Moving back one second and forward one day ends the window just before the next
            // cut-off, e.g. from D 02:00:00 to D+1 01:59:59.
            weekTimeCalendar.add(Calendar.SECOND, -1);
            weekTimeCalendar.add(Calendar.DATE, 1);
            String toDate = timeFormat.format(weekTimeCalendar.getTime());
            // Rows for this user between the two timestamps form the section's trips.
            List<PastTrip> allTripsForDate = pastTripDao.findAllTripsBetweenDates(userId, fromDate, toDate);
            HeaderDate headerDate = new HeaderDate();
            headerDate.setHeaderDate(headers.get(i));
            headerDate.setPastTrip(allTripsForDate);
            headerDates.add(headerDate);
        }

        // Sections are ordered newest day first, as in getPastTripsWithHeaders.
        Collections.sort(headerDates, new Comparator<HeaderDate>() {
            @Override
            public int compare(HeaderDate r1, HeaderDate r2) {
                Date r1Date = null, r2Date = null;
                try {
                    r1Date = dateOnlyFormat.parse(r1.getHeaderDate());
                    r2Date = dateOnlyFormat.parse(r2.getHeaderDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return r2Date.compareTo(r1Date);
            }
        });
        return headerDates;
    }
}
