/*
 * Shows the signed-in user's notifications as a vertical list. onCreateView configures the
 * RecyclerView and calls loadNotifications with offset 0. parseNotifications reads each ResultData
 * entry into a BankData object, stores the results in the notifications field and hands that list
 * to a new NotificationAdapter. The adapter writes the full message and the creation value of each
 * notification into the reused history row layout.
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
import com.utils.BankData;
import com.peltetor.loancredit.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Rebuilt on every parsed response and shared with showNotifications, which wraps it in a new
     * adapter.
     */
    ArrayList<BankData> notifications;

    private void showNotifications() {
        NotificationAdapter mAdapter = new NotificationAdapter(notifications, getActivity());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Only 0 is passed as start here, so each request asks from the beginning.
     */
    private void loadNotifications(int start) {
        ApiRequester responceApi = new ApiRequester(16, this, true);
        RequestParams params = new RequestParams();
        // An empty string is sent as the user id when none is stored.
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("start",start);

        responceApi.requestApi("user/getNotificationList", params, getActivity());
    }

    public void parseNotifications(String response) {
        try {
            // If parsing fails part-way, showNotifications is never reached and the previous
            // adapter stays on screen.
            notifications=new ArrayList<>();
            JSONObject json=new JSONObject(response);

            JSONArray dataArray=json.getJSONArray("ResultData");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject data=dataArray.getJSONObject(i);
                BankData notData=new BankData();
                // BankData fields are reused as holders: notification_id goes into the account
                // number, message_title into the IFSC, full_message into the name, message_types
                // into the branch and notification_created into the holder field.
                notData.setBankAccountNumber(data.getString("notification_id"));
                notData.setBankIfsc(data.getString("message_title"));
                notData.setBankName(data.getString("full_message"));
                notData.setBankBranch(data.getString("message_types"));
                notData.setBankHolder(data.getString("notification_created"));
                notifications.add(notData);
            }
            showNotifications();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.historyfragment, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadNotifications(0);
        return v;
    }

    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int typeItem = 0;
        private final int typeLoading = 1;
        private View currentView;
        private Context context;
        private List<BankData> items;

        private class NotificationViewHolder extends RecyclerView.ViewHolder {

            TextView titleText = (TextView) itemView.findViewById(R.id.uname);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.userimage);
            TextView messageText = (TextView) itemView.findViewById(R.id.price);

            public NotificationViewHolder(View itemView) {
                super(itemView);
            }
        }

        private NotificationAdapter(List<BankData> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // For 10 notifications this returns 11, with the extra slot at position 10; for 4 it
            // returns 4.
            int n = 0;
            // a full page (more than 9 entries) reserves one extra trailing slot
            if (items.size()>9)
                n = (items != null ? items.size() + 1 : 0);
            else
                n = (items != null ? items.size() : 0);
            return n;
        }

        // the extra trailing slot takes its own kind of holder, so it never shows a recycled row
        @Override
        public int getItemViewType(int position) {
            return position < items.size() ? typeItem : typeLoading;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Every view type inflates the same row layout into a NotificationViewHolder; viewType
            // is not read.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyitem, parent, false);
            holder = new NotificationViewHolder(currentView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // the extra trailing slot has no entry behind it
            if (position >= items.size()) {
                return;
            }
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            final BankData item = items.get(position);
            // The name field holds full_message and the holder field holds notification_created,
            // so the first text view shows the message body and the second its creation value.
            viewHolder.titleText.setText(item.getBankName());
            viewHolder.messageText.setText(item.getBankHolder());
        }
    }
}
