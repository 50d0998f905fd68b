/*
 * Binds each match JSON object in a list to a card: venue, team names and flags, score, a kick-off
 * time shown in the device time zone, a stage label taken from the list position, and a live
 * badge. Each field is filled in its own try block, so a missing key leaves only that field unset
 * and the rest still bind. Tapping a match that has been played opens DetailsActivity and passes
 * the list position as its "index" extra.
 */
package com.jallevel.scores;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Held by reference and not copied; a position in this list serves as the match number and as
     * the key passed to the detail screen.
     */
    private List<JSONObject> jsonObjects;

    public RecyclerAdapter(List<JSONObject> jsonObjects) {
        this.jsonObjects = jsonObjects;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int index) {

        // The location and its trailing ", " are appended together. A missing "location" therefore
        // yields just the venue name, and a missing "venue" leaves "location, ".
        String venue = "";
        try {
            venue = venue + jsonObjects.get(index).getString("location");
            venue = venue + ", ";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            venue = venue + jsonObjects.get(index).getString("venue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.venue.setText(venue);
        try {
            int resID;
            String code;
            // A "TBD" code means the team is not yet decided. The label becomes "TBD (x)" from
            // team_tbd, and the place_holder drawable is used. Otherwise the lower-cased code
            // names the flag drawable, so code "ABC" looks up drawable/abc.
            if (jsonObjects.get(index).getJSONObject("home_team").getString("code").equals("TBD")) {
                holder.homeTeam.setText(MessageFormat.format("TBD ({0})", jsonObjects.get(index).getJSONObject("home_team").getString("team_tbd")));
                code = "place_holder";
            } else {
                holder.homeTeam.setText(jsonObjects.get(index).getJSONObject("home_team").getString("country"));
                code = jsonObjects.get(index).getJSONObject("home_team").getString("code").toLowerCase();
            }
            // getIdentifier resolves the drawable by name at runtime and returns 0 when no
            // drawable has that name.
            resID = MainActivity.getContext().getResources().getIdentifier("drawable/" + code, null, MainActivity.getContext().getPackageName());
            Glide.with(MainActivity.getContext()).load(resID).into(holder.homeFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            int resID;
            String code;
            if (jsonObjects.get(index).getJSONObject("away_team").getString("code").equals("TBD")) {
                holder.awayTeam.setText(MessageFormat.format("TBD ({0})", jsonObjects.get(index).getJSONObject("away_team").getString("team_tbd")));
                code = "place_holder";
            } else {
                holder.awayTeam.setText(jsonObjects.get(index).getJSONObject("away_team").getString("country"));
                code = jsonObjects.get(index).getJSONObject("away_team").getString("code").toLowerCase();
            }
            resID = MainActivity.getContext().getResources().getIdentifier("drawable/" + code, null, MainActivity.getContext().getPackageName());
            Glide.with(MainActivity.getContext()).load(resID).into(holder.awayFlag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Upcoming matches, or ones with a null "time", show a fixed placeholder instead of
            // goals; the click handler below applies the same test.
            if (jsonObjects.get(index).getString("status").equals("future") || jsonObjects.get(index).isNull("time")) {
                holder.score.setText(" - : - ");
            } else {
                String score = "";
                // Otherwise the score reads home goals, then away goals, so 2 and 1 give "2 : 1".
                score = score + String.valueOf(jsonObjects.get(index).getJSONObject("home_team").getInt("goals"));
                score = score + " : ";
                score = score + String.valueOf(jsonObjects.get(index).getJSONObject("away_team").getInt("goals"));
                holder.score.setText(score);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Date matchDate = null;

        try {
            String dateIn = jsonObjects.get(index).getString("datetime");
            // The feed's datetime is a UTC timestamp; parsing it in GMT gives an absolute instant
            // that the local formatters below shift into the device zone.
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                matchDate = dateFormatGmt.parse(dateIn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date;
            SimpleDateFormat dateFormatLocal = new SimpleDateFormat(" - h:mm a");
            dateFormatLocal.setTimeZone(TimeZone.getDefault());
            // Relative labels are tried in order: today, yesterday, tomorrow, each followed by " -
            // h:mm a". Any other day gets day, short month, year and time. Only the today and
            // full-date forms are upper-cased.
            if (DateUtils.isToday(matchDate.getTime())) {
                date = "Today" + dateFormatLocal.format(matchDate).toUpperCase();
            } else if (isYesterday(matchDate.getTime())) {
                date = "Yesterday" + dateFormatLocal.format(matchDate);
            } else if (isTomorrow(matchDate.getTime())) {
                date = "Tomorrow" + dateFormatLocal.format(matchDate);
            } else {
                SimpleDateFormat dateFormatLocalFull = new SimpleDateFormat("d MMM yyyy - h:mm a");
                dateFormatLocalFull.setTimeZone(TimeZone.getDefault());
                date = dateFormatLocalFull.format(matchDate).toUpperCase();
            }

            // Tournament stage label derived from the match position in the schedule
            String matchID;
            // The labels depend on list order matching the 64-match schedule. Positions 0 to 47
            // get only a number, 48 to 55 are Round of 16, 56 to 59 quarter-finals, 60 and 61
            // semi-finals, 62 the third-place match and 63 the final. Index 57 gives "Match 58,
            // Quarter-final 2", and index 60 gives "Match 61, Semi-final 1".
            if (index==63){
                matchID = String.format("Match %s, Final", String.valueOf(index + 1));
            }else if (index==62){
                matchID = String.format("Match %s, 3rd place", String.valueOf(index + 1));
            }else if (index==60 || index==61){
                matchID = String.format("Match %s, Semi-final %s", String.valueOf(index + 1) , String.valueOf(index-59));
            }else if (index>=56 && index<=59){
                matchID = String.format("Match %s, Quarter-final %s", String.valueOf(index + 1) , String.valueOf(index-55));
            }else if (index>=48 && index<=55){
                matchID = String.format("Match %s, Round of 16", String.valueOf(index + 1));
            }else {
                matchID = String.format("Match %s", String.valueOf(index + 1));
            }
            // The stage label goes before the date, giving for example "Match 64, Final, Today -
            // 6:00 PM".
            date = matchID + ", " + date;

            holder.dateTime.setText(date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // index is captured as final at bind time; the listener reads the list again when tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This is the same upcoming test as the score: upcoming matches get a toast
                    // instead of the details screen.
                    if (jsonObjects.get(index).getString("status").equals("future") || jsonObjects.get(index).isNull("time")) {
                        Toast.makeText(MainActivity.getContext(), "Match details are not available for upcoming matches", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(MainActivity.getContext(), DetailsActivity.class);
                        intent.putExtra("index", index);
                        MainActivity.getContext().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The badge shows only for a match in progress while MainActivity.deviceOffline is
            // false; INVISIBLE keeps its layout space.
            if (jsonObjects.get(index).getString("status").equals("in progress") && !MainActivity.deviceOffline) {
                holder.live.setVisibility(View.VISIBLE);
            } else {
                holder.live.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonObjects.size();
    }

    /**
     * Moves a fresh Calendar for now back one day, then compares year, month and day in the
     * default zone. Calendar.add rolls over month and year boundaries, so the first of a month
     * matches the last day of the previous month.
     */
    private static boolean isYesterday(long date) {
        Calendar now = Calendar.getInstance();
        Calendar match = Calendar.getInstance();
        match.setTimeInMillis(date);
        now.add(Calendar.DATE, -1);
        return now.get(Calendar.YEAR) == match.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == match.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == match.get(Calendar.DATE);
    }

    /**
     * Mirror of isYesterday, moved one day ahead instead.
     */
    private static boolean isTomorrow(long date) {
        Calendar now = Calendar.getInstance();
        Calendar match = Calendar.getInstance();
        match.setTimeInMillis(date);
        now.add(Calendar.DATE, +1);
        return now.get(Calendar.YEAR) == match.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == match.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == match.get(Calendar.DATE);
    }
}
