/*
 * Sends a recharge request that also names a payment method chosen from a horizontal list.
 * onCreateView binds the fields, initialises the shared image loader, sets up the button and the
 * amount filter, then asks the server for the available payment methods. parsePaymentMethods turns
 * the ResultData entries into ContactData objects and installs a PaymentMethodAdapter whose rows
 * show a name and logo. Tapping a row records its id in selectedMethodId, which the button's
 * checks and requestRecharge both read, and highlights that row. onRechargeResponse shows the
 * server's reply.
 */
package com.peltetor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.ImageLoaderHolder;
import com.app.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.ContactData;
import com.peltetor.loancredit.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends Fragment {

    private EditText mobileField;
    private EditText amountField;
    private TextView requestButton;
    private ArrayList<ContactData> paymentMethods;
    private RecyclerView recyclerView;
    /**
     * Empty means no method has been chosen yet; the button refuses to send until a row sets it.
     */
    private String selectedMethodId = "";
    /**
     * Static and assigned in onCreateView, then read by the adapter when each row binds its logo.
     */
    public static ImageLoader imageLoader;

    // rejects a typed decimal point so the amount stays whole
    private static InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted text, and null keeps it. Any inserted text with a
            // point, such as a pasted "1.5", is dropped whole.
            return source != null && source.toString().contains(".") ? "" : null;
        }

    };

    private void requestPaymentMethods() {
        ApiRequester responceApi = new ApiRequester(23, this, true);
        RequestParams params = new RequestParams();
        // No parameters are added, so the method list is not tied to the signed-in user.
        responceApi.requestApi("user/getPaymentMethodList", params, getActivity());
    }

    private void requestRecharge(String mobile, String amount) {
        ApiRequester responceApi = new ApiRequester(9, this, true);
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("recharge_mobile", mobile);
        params.put("recharge_amount", amount);
        // Carries the id recorded by the last tapped payment row.
        params.put("payment_method", selectedMethodId);
        responceApi.requestApi("earning/recharge_request", params, getActivity());
    }

    /**
     * Shows the server's ResponseMsg whatever the outcome.
     */
    public void onRechargeResponse(String response) {
        // the screen may have been replaced while the request ran
        if (getActivity() == null) {
            return;
        }
        try {
            AppUtils.showSnackbar(getActivity(), new JSONObject(response).getString("ResponseMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parsePaymentMethods(String response) {
        // Created before the try, so a parse failure leaves an empty list rather than null, though
        // no adapter is installed then.
        paymentMethods=new ArrayList<>();
        try {
            JSONObject json=new JSONObject(response);

            JSONArray dataArray=json.getJSONArray("ResultData");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject data=dataArray.getJSONObject(i);
                ContactData methData = new ContactData();
                // ContactData fields are reused as holders: method_id goes into the name,
                // method_name into the email and logo_url into the phone; the adapter shows the
                // email as the label, appends the phone to SERVER_URL for the logo and uses the
                // name as the selected id.
                methData.setContactName(data.getString("method_id"));
                methData.setContactEmail(data.getString("method_name"));
                methData.setContactPhone(data.getString("logo_url"));
                paymentMethods.add(methData);
            }

            PaymentMethodAdapter paymentAdapter = new PaymentMethodAdapter(paymentMethods, getActivity());
            recyclerView.setAdapter(paymentAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.transfragment, container, false);

        mobileField = (EditText) v.findViewById(R.id.etext_mobilenumber);
        amountField= (EditText) v.findViewById(R.id.txtamount);
        requestButton= (TextView) v.findViewById( R.id.requestrecharge );
        recyclerView=(RecyclerView)v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Horizontal, so the methods scroll sideways as one row of choices.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        imageLoader = ImageLoader.getInstance();
        // The loader is initialised here, before any row can bind and call displayImage.
        imageLoader.init(ImageLoaderHolder.getLoaderConfig(getActivity()));

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile=mobileField.getText().toString();

                // Checks run in order: method chosen, then both fields non-empty, then a mobile of
                // exactly 10 characters.
                if(selectedMethodId.equals("")){
                    AppUtils.showSnackbar(getActivity(),"Please Select payment method");
                }
                else if(mobile.equals("") || amountField.getText().toString().equals(""))
                {
                    AppUtils.showSnackbar(getActivity(),"Mobile number and amount field are required.");
                }
                else if(mobile.length()==10)
                {
                    requestRecharge(mobile,amountField.getText().toString());
                }
                else
                {
                    AppUtils.showSnackbar(getActivity(),"Please enter 10 digit mobile number");
                }
            }
        });
        // With this filter the amount cannot gain a decimal point by typing or by pasting.
        amountField.setFilters(new InputFilter[] {decimalFilter});
        // Requested last, after the RecyclerView has its layout manager, because the parsed
        // response sets the adapter on it.
        requestPaymentMethods();

        return v;
    }


    private class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int typeItem = 0;
        private final int typeLoading = 1;
        private View currentView;
        private Context context;
        private List<ContactData> items;
        /**
         * -1 means no row is highlighted until one is tapped.
         */
        private int selectedPosition = -1;

        private class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView = (ImageView)itemView.findViewById(R.id.userimage);
            TextView nameView = (TextView) itemView.findViewById(R.id.paymentmethod);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.lltransfer);

            public PaymentMethodViewHolder(View itemView) {
                super(itemView);
            }
        }

        private PaymentMethodAdapter(List<ContactData> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Unlike the other lists, this one has no extra trailing slot; the count is exactly
            // the number of methods.
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transferitem, parent, false);
            holder = new PaymentMethodViewHolder(currentView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;
            ContactData item = items.get(position);
            viewHolder.nameView.setText(item.getContactEmail());

            Log.e("img_url",AppUtils.SERVER_URL+item.getContactPhone());
            // The logo's address is SERVER_URL followed by the stored logo path, and the display
            // size comes from the fourzero dimension cast to an int; every loading callback is
            // left empty.
            imageLoader.displayImage(AppUtils.SERVER_URL+item.getContactPhone(), viewHolder.iconView, ImageLoaderHolder.getDisplayOptions((int) getResources().getDimension(R.dimen.fourzero)), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is stored, then notifyDataSetChanged
                    // rebinds every row so only the new selection is painted green.
                    selectedPosition = position;
                    // Reads from the fragment's paymentMethods, the same list the adapter was
                    // built on, so the position matches the tapped row.
                    selectedMethodId = paymentMethods.get(position).getContactName();
                    notifyDataSetChanged();
                }
            });

            // highlight the chosen payment method
            if (selectedPosition == position) {
                viewHolder.container.setBackgroundColor(Color.parseColor("#00bd80"));
            } else {
                viewHolder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
