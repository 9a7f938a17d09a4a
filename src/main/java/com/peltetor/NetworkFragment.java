/*
 * Lists the accounts in a user's network and lets the user walk down it. onCreateView sets up a
 * vertical RecyclerView and calls loadNetworks with offset 0 and the stored user id. parseNetworks
 * turns each ResultData entry into an AccountData, keeps them in the networks field and installs a
 * fresh NetworkAdapter over that list. Tapping a row calls loadNetworks again with that row's
 * account id, so the next response replaces the whole list with that account's network.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.utils.AccountData;
import com.peltetor.loancredit.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFragment extends Fragment{

    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on every parsed response; rows are never appended to an earlier list.
     */
    private ArrayList<AccountData> networks;

    private void showNetworks() {
        NetworkAdapter mAdapter = new NetworkAdapter(networks, getActivity());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * The start value is sent as the "start" parameter; only 0 is passed here, so every call asks
     * from the beginning.
     */
    private void loadNetworks(int start, String id) {
        ApiRequester responceApi = new ApiRequester(17, this, true);
        RequestParams params = new RequestParams();
        params.put("user_id", id);
        params.put("start",start);

        responceApi.requestApi("user/getNetwork", params, getActivity());
    }

    public void parseNetworks(String response) {
        try {
            // A new list per response means a parse failure part-way leaves the earlier adapter
            // and its list on screen, because showNetworks is reached only after the whole array
            // is read.
            networks=new ArrayList<>();
            JSONObject json=new JSONObject(response);

            JSONArray dataArray=json.getJSONArray("ResultData");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject data=dataArray.getJSONObject(i);
                AccountData accountData=new AccountData();
                // AccountData fields are reused as holders: user_invite goes into the email field
                // and user_mobile into the phone field, while the adapter reads only the name and
                // the id.
                accountData.setAccountId(data.getString("user_id"));
                accountData.setAccountEmail(data.getString("user_invite"));
                accountData.setAccountName(data.getString("user_firstname"));
                accountData.setAccountPhone(data.getString("user_mobile"));
                networks.add(accountData);
            }
            showNetworks();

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

        // An empty string is sent as the user id when none is stored.
        loadNetworks(0,PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        return v;
    }

    private class NetworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int typeItem = 0;
        private final int typeLoading = 1;
        private View currentView;
        private Context context;
        private List<AccountData> items;

        private class NetworkViewHolder extends RecyclerView.ViewHolder {

            TextView nameText = (TextView) itemView.findViewById(R.id.uname);
            ImageView imageView = (ImageView)itemView.findViewById(R.id.userimage);
            TextView priceText = (TextView) itemView.findViewById(R.id.price);
            RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.r1);

            public NetworkViewHolder(View itemView) {
                super(itemView);
            }
        }

        private NetworkAdapter(List<AccountData> items, Context context) {
            this.items = items;
            this.context = context;
        }
        @Override
        public int getItemCount() {
            // For 12 entries this returns 13, with the extra slot at position 12; for 9 entries it
            // returns 9 and no extra slot exists.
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
            // Both view types inflate the same row layout into a NetworkViewHolder; viewType is
            // not consulted here.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyitem, parent, false);
            holder = new NetworkViewHolder(currentView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // the extra trailing slot has no entry behind it
            if (position >= items.size()) {
                return;
            }
            NetworkViewHolder viewHolder = (NetworkViewHolder) holder;
            final AccountData item = items.get(position);
            // Only the name is written; the image and price views keep what the layout gives them.
            viewHolder.nameText.setText(item.getAccountName());
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped account's id replaces the signed-in user's id for this request,
                    // and its response rebuilds the list from scratch.
                    loadNetworks(0,item.getAccountId());
                }
            });
        }
    }

}
