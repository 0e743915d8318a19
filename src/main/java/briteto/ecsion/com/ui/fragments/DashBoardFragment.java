/*
 * Shows the driver's earnings for the current earnings day and week against the goals kept in
 * preferences, lists the manual fares of the earnings day, and lets the driver add a missed fare
 * through a dialog. onActivityCreated must run before showEarnings, because it reads the user id,
 * currency and cut-off settings and builds the DAOs and formats that showEarnings and getEarnings
 * use. Earnings add up stored past trips and manual fares between two timestamp strings. Saving a
 * missed fare redraws everything through showEarnings.
 */
package briteto.ecsion.com.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.adapters.ManualFareAdapter;
import briteto.ecsion.com.db.dao.ManualFareDao;
import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.model.ManualFare;
import briteto.ecsion.com.db.model.PastTrip;

public class DashBoardFragment extends Fragment implements View.OnClickListener {

    private TextView lblToday, lblGoal, lblValue, lblAddFare;
    private ListView listTrips;
    private SharedPreferences sharedPreferences;
    private String userId, currency;
    private PastTripDao pastTripDao;
    private ManualFareDao manualFareDao;
    private SimpleDateFormat dateFormat, dateOnlyFormat;
    private DecimalFormat costFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        lblToday = (TextView) view.findViewById(R.id.lblToday);
        lblGoal = (TextView) view.findViewById(R.id.lblGoal);
        lblValue = (TextView) view.findViewById(R.id.lblValue);
        lblAddFare = (TextView) view.findViewById(R.id.lblAddFare);
        listTrips = (ListView) view.findViewById(R.id.listTrips);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lblAddFare.setOnClickListener(this);

        sharedPreferences = getActivity().getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("sp_user_id", "");
        currency = sharedPreferences.getString("currency", "$");
        DbHelper dbHelper = DbHelper.getInstance(getActivity());
        pastTripDao = new PastTripDao(getActivity(), dbHelper.getSQLiteDatabase());
        manualFareDao = new ManualFareDao(getActivity(), dbHelper.getSQLiteDatabase());
        // The query bounds and the time of a new manual fare use this one layout, so stored and
        // compared timestamps match as strings.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
        costFormat = new DecimalFormat("0.00");

        showEarnings();
    }

    private void showEarnings() {
        // Today is the earnings day that started at the daily cut-off time; the week starts on sp_weekly_day at that time
        Calendar dayStart = Calendar.getInstance();
        // sp_weekly_time must hold two colon-separated integers such as "02:00", or the indexing
        // or parseInt below throws.
        String[] time = sharedPreferences.getString("sp_weekly_time", "02:00").split(":");
        dayStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        dayStart.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        dayStart.set(Calendar.SECOND, 0);
        // If today's cut-off is still ahead, the earnings day began yesterday. For example, at
        // 01:30 with cut-off 02:00, dayStart becomes yesterday at 02:00.
        if (dayStart.after(Calendar.getInstance())) {
            dayStart.add(Calendar.DATE, -1);
        }
        Calendar weekStart = (Calendar) dayStart.clone();
        int weeklyDay = sharedPreferences.getInt("sp_weekly_day", 0);
        // This steps back to the most recent sp_weekly_day, counted 0 for Sunday to 6 for
        // Saturday, and stays at the cut-off time. Wednesday (DAY_OF_WEEK 4) with weeklyDay 1
        // gives (4-1-1+7)%7 = 2 days back, to Monday. Monday (2) with weeklyDay 3 gives
        // (2-1-3+7)%7 = 5 days back, to the previous Wednesday. The +7 keeps the sum non-negative
        // only while weeklyDay is within 0 to 6.
        weekStart.add(Calendar.DATE, -((weekStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - weeklyDay + 7) % 7));

        float today = getEarnings(dayStart, 1);
        float week = getEarnings(weekStart, 7);
        lblToday.setText("TODAY " + currency + costFormat.format(today));
        lblValue.setText("THIS WEEK " + currency + costFormat.format(week));
        // The goals are shown as the stored strings, not formatted, and are empty when unset.
        lblGoal.setText("GOALS " + currency + sharedPreferences.getString("sp_daily", "") + " A DAY, "
                + currency + sharedPreferences.getString("sp_weekly", "") + " A WEEK");

        // The list covers only the earnings day, not the week.
        List<ManualFare> manualFares = manualFareDao.findAllTripsBetweenDates(userId, dateFormat.format(dayStart.getTime()), getEnd(dayStart, 1));
        listTrips.setAdapter(new ManualFareAdapter(getActivity(), R.layout.item_manual_trip_list, manualFares));
    }

    /**
     * Both DAOs get the same from/to window. Each fare string goes through Float.parseFloat, so a
     * null or non-numeric fare throws and the whole total fails.
     */
    private float getEarnings(Calendar start, int days) {
        String from = dateFormat.format(start.getTime());
        String to = getEnd(start, days);
        float earnings = 0;
        for (PastTrip trip : pastTripDao.findAllTripsBetweenDates(userId, from, to)) {
            earnings += Float.parseFloat(trip.getTotal_fare());
        }
        for (ManualFare fare : manualFareDao.findAllTripsBetweenDates(userId, from, to)) {
            earnings += Float.parseFloat(fare.getFare());
        }
        return earnings;
    }

    /**
     * The window ends one second before start plus days. Start 02:00:00 with 1 day ends at
     * 01:59:59 the next day, so the next window's first second is not counted twice at this
     * one-second precision.
     */
    private String getEnd(Calendar start, int days) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, days);
        end.add(Calendar.SECOND, -1);
        return dateFormat.format(end.getTime());
    }

    @Override
    public void onClick(View v) {
        if (v == lblAddFare) {
            showMissedFareDialog();
        }
    }

    private void showMissedFareDialog() {
        View fareLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_missed_fare, null);
        final EditText edtFare = (EditText) fareLayout.findViewById(R.id.edtFare);
        final EditText edtUberFare = (EditText) fareLayout.findViewById(R.id.edtUberFare);
        final AlertDialog fareDialog = new AlertDialog.Builder(getActivity()).setView(fareLayout).show();

        fareLayout.findViewById(R.id.btnEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtFare.getText().length() > 0) {
                    Date now = new Date();
                    ManualFare manualFare = new ManualFare();
                    manualFare.setUid(userId);
                    // The date and the full time both come from the same Date, so they always
                    // agree.
                    manualFare.setDate(dateOnlyFormat.format(now));
                    manualFare.setTime(dateFormat.format(now));
                    manualFare.setFare(edtFare.getText().toString());
                    manualFare.setUberFare(edtUberFare.getText().toString());
                    try {
                        manualFareDao.create(manualFare);
                    } catch (DAOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Fare could not be saved, Please try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fareDialog.dismiss();
                    // Redrawing after the save puts the new fare into both totals and the list.
                    showEarnings();
                } else {
                    Toast.makeText(getActivity(), "Please enter fare to proceed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        fareLayout.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fareDialog.dismiss();
            }
        });
    }
}
