/*
 * Lists a user's recharge history in a vertical RecyclerView. onCreateView sets up the list and
 * asks the earning/history endpoint for entries from offset 0 with the stored user id.
 * onHistoryLoaded turns the ResultData array of the JSON reply into TaskData rows and swaps in a
 * new HistoryAdapter. The adapter shows each row's mobile number as the title, the amount after an
 * "Rs." prefix, and an icon chosen from the status. With more than nine rows it adds one trailing
 * slot that stays unbound.
 */
package com.peltetor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.utils.TaskData;
import com.peltetor.loancredit.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    public static Fragment newInstance(int page, String title) {
        HistoryFragment fragment = new HistoryFragment();
        return fragment;
    }

    RecyclerView historyList;
    /**
     * Replaced by a new list on every parsed reply, never appended to, so each load shows only the
     * entries of that reply.
     */
    ArrayList<TaskData> historyItems;

    /**
     * Creates a new adapter around the current historyItems on each call instead of notifying an
     * existing one, so the list always shows exactly the latest fully parsed reply.
     */
    private void setupAdapter() {
        HistoryAdapter adapter = new HistoryAdapter(historyItems, getActivity());
        historyList.setAdapter(adapter);
    }

    private void loadHistory(int start) {
        ApiRequester requester = new ApiRequester(15, this, false);
        RequestParams params = new RequestParams();
        // A missing stored user id falls back to an empty string, so the request is still sent.
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("start", start);
        requester.requestApi("earning/history", params, getActivity());
    }

    public void onHistoryLoaded(String response) {
        try {
            // If a later entry lacks a key, the loop stops with the rows read so far in
            // historyItems, but setupAdapter is skipped and the screen keeps the previous adapter
            // with its own list: with five entries and a bad third one, nothing on screen changes.
            this.historyItems = new ArrayList<TaskData>();
            JSONArray resutData = new JSONObject(response).getJSONArray("ResultData");
            for (int i = 0; i < resutData.length(); i++) {
                JSONObject object = resutData.getJSONObject(i);
                TaskData data = new TaskData();
                // The TaskData setters carry other meanings here: amount goes to the detail,
                // mobile number to the id, request to the title and status to the status, and
                // onBindViewHolder reads them back under the same pairing.
                data.setTaskDetail(object.getString("recharge_amount"));
                data.setTaskId(object.getString("recharge_mobile"));
                data.setTaskTitle(object.getString("recharge_request"));
                data.setTaskStatus(object.getString("recharge_status"));
                this.historyItems.add(data);
            }
            setupAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historyfragment, container, false);
        this.historyList = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.historyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        loadHistory(0);
        return view;
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<TaskData> items;
        private View currentItemView;
        private final int TYPE_ITEM = 0;
        private final int TYPE_FOOTER = 1;

        private HistoryAdapter(List<TaskData> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // One extra row is counted once there are more than nine items
            if (items.size() > 9) {
                // With 12 items this returns 13, the last position being the footer; with exactly
                // 9 it returns 9 and no footer exists.
                return (items != null) ? items.size() + 1 : 0;
            } else {
                return (items != null) ? items.size() : 0;
            }
        }

        // the extra trailing slot takes its own kind of holder, so it never shows a recycled row
        @Override
        public int getItemViewType(int position) {
            return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            // Both view types inflate the same historyitem layout; the footer position simply
            // never gets bound.
            currentItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.historyitem, viewGroup, false);
            return new HistoryViewHolder(currentItemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {
            // the extra trailing slot has no entry behind it
            if (position >= items.size()) {
                return;
            }
            final HistoryViewHolder holder = (HistoryViewHolder) rvHolder;
            final TaskData task = items.get(position);
            holder.titleView.setText(task.getTaskId());
            holder.amountView.setText("Rs." + task.getTaskDetail());
            // The matches are case-sensitive: only "Complete" gets the success icon and only
            // lowercase "pending" the pending icon, so any other text, such as "complete" or
            // "Failed", shows the failed icon.
            if (task.getTaskStatus().equals("Complete")) {
                holder.iconView.setImageResource(R.drawable.success_icon);
            } else if (task.getTaskStatus().equals("pending")) {
                holder.iconView.setImageResource(R.drawable.pending);
            } else {
                holder.iconView.setImageResource(R.drawable.failed_icon);
            }
        }

        private class HistoryViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, amountView;
            ImageView iconView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.uname);
                iconView = (ImageView) itemView.findViewById(R.id.userimage);
                amountView = (TextView) itemView.findViewById(R.id.price);


            }
        }
    }
}
