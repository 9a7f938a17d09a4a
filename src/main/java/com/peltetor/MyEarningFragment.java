/*
 * Shows the signed-in user's earnings on one screen. onCreateView inflates the layout and binds
 * five TextViews before loadEarnings sends the stored user id to "earning/getMyEarning".
 * showEarnings takes a response string, writes the overall Balance, then fills the click, install,
 * impression and referral counters from the ResultData entries whose earning_type it recognises.
 */
package com.peltetor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.peltetor.loancredit.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEarningFragment extends Fragment {

    TextView referralView, clickView, installView, impressionView, balanceView;

    private void loadEarnings()
    {
        ApiRequester responceApi =new ApiRequester(8,MyEarningFragment.this,true);
        RequestParams params = new RequestParams();
        // When no user id is stored the empty string is sent, so the request still goes out.
        params.put("user_id", PreferenceUtils.getString(getActivity(),AppUtils.KEY_USER_ID,""));
        responceApi.requestApi("earning/getMyEarning",params, getActivity());
    }

    public void showEarnings(String response)
    {
        try {
            JSONObject json=new JSONObject(response);
            // Balance is read first, so if it is missing the JSONException skips the whole
            // ResultData loop and no counter is set; a Balance of "250" shows as "Rs. 250".
            balanceView.setText("Rs. "+json.getString("Balance"));

            JSONArray dataArray=json.getJSONArray("ResultData");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject data=dataArray.getJSONObject(i);

                // An entry with any other earning_type is ignored, and if a type appears twice the
                // later entry's total_amount wins.
                if(data.getString("earning_type").equals("success_views")) {
                    impressionView.setText(data.getString("total_amount"));
                }
                else if(data.getString("earning_type").equals("success_click")) {
                    clickView.setText(data.getString("total_amount"));
                }
                else if(data.getString("earning_type").equals("success_install")) {
                    installView.setText(data.getString("total_amount"));
                }
                else if(data.getString("earning_type").equals("reffaral")) {
                    referralView.setText(data.getString("total_amount"));
                }
            }

        }
        catch (JSONException e)
        {
            // On a parse failure only a trace is printed and the views keep whatever text they
            // already had.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.myearning,container, false);
        referralView = (TextView) v.findViewById(R.id.txtreferral);
        clickView= (TextView) v.findViewById(R.id.txtclick);
        installView= (TextView) v.findViewById(R.id.txtinstall);
        impressionView= (TextView) v.findViewById(R.id.txtimpression);
        balanceView= (TextView) v.findViewById(R.id.txtmyearning);
        // The request is sent only after every view is bound, because showEarnings writes straight
        // into them.
        loadEarnings();

        return v;
    }
}
