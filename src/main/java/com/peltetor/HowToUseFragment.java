/*
 * Shows an HTML information page: onCreateView finds the WebView and requests user/getInformation.
 * onInfoLoaded takes the info_description string from the ResultData object of the JSON reply and
 * loads it into that WebView.
 */
package com.peltetor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.peltetor.loancredit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HowToUseFragment extends Fragment{

    WebView webView;

    public void loadInfo() {
        ApiRequester requester = new ApiRequester(20, this, true);
        RequestParams params = new RequestParams();
        requester.requestApi("user/getInformation", params, getActivity());
    }

    public void onInfoLoaded(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultData = jsonObject.getJSONObject("ResultData");
            // The HTML text is handed over directly with a UTF-8 content type; if the reply lacks
            // the key, the exception is printed and the view keeps whatever it showed before.
            webView.loadData(resultData.getString("info_description"), "text/html; charset=utf-8", "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.howtouse, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        loadInfo();
        return view;
    }
}
