/*
 * Collects a mobile number and an amount and sends a recharge request for the signed-in user. The
 * request button reads the terms checkbox state, then checks that both fields are filled and that
 * the number is exactly 10 characters before calling requestRecharge. onRechargeResponse shows the
 * server's ResponseMsg in a snackbar.
 */
package com.peltetor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.peltetor.loancredit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmRechargeFragment extends Fragment {


    EditText mobileField;
    EditText amountField;
    TextView requestButton;
    CheckBox termsCheckBox;
    /**
     * Kept in step with the checkbox by its change listener; it starts false, so the button is
     * refused until the box is checked.
     */
    private boolean termsAccepted=false;

    /**
     * Neither argument is stored; each call returns a new fragment without an arguments bundle.
     */
    public static Fragment newInstance(int paytm,String s)
    {
        PaytmRechargeFragment frag=new PaytmRechargeFragment();

        return frag;
    }

    private void requestRecharge(String mobile, String amount) {
        ApiRequester responceApi = new ApiRequester(9, this, true);
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("recharge_mobile", mobile);
        params.put("recharge_amount", amount);
        // The amount is sent exactly as typed; it is checked only for being non-empty.
        responceApi.requestApi("earning/recharge_request", params, getActivity());
    }

    public void onRechargeResponse(String response) {
        // the screen may have been replaced while the request ran
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject json=new JSONObject(response);
            // Whatever the outcome of the recharge, the message text is shown as returned.
            AppUtils.showSnackbar(getActivity(),json.getString("ResponseMsg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.transferfragment, container, false);
        mobileField = (EditText) v.findViewById(R.id.etext_mobilenumber);
        amountField= (EditText) v.findViewById(R.id.txtamount);
        requestButton= (TextView) v.findViewById( R.id.requestrecharge );
        termsCheckBox= (CheckBox) v.findViewById(R.id.paytmcheckbox);

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: terms, then empty fields, then length, so "98765" with an
                // amount and the box checked gets the 10-digit message.
                if(termsAccepted) {
                    String mobile = mobileField.getText().toString();

                    if (mobile.equals("") || amountField.getText().toString().equals("")) {
                        AppUtils.showSnackbar(getActivity(), "Mobile number and amount field are required.");
                    } else if (mobile.length() == 10) {
                        requestRecharge(mobile, amountField.getText().toString());
                    } else {
                        AppUtils.showSnackbar(getActivity(), "Please enter 10 digit mobile number");
                    }
                }
                else
                {
                    AppUtils.showSnackbar(getActivity(),"Please check terms and conditions");
                }
            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag changes only through this listener, so it reflects the box as the user
                // last set it.
                termsAccepted=isChecked;
            }
        });

        return v;
    }
}
