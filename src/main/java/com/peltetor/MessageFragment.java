/*
 * Runs a chat screen against the messages endpoints. onCreateView builds a list that stacks from
 * the bottom over an empty ChatAdapter, and a Handler runnable polls the newest page (start 0)
 * every two seconds while the fragment is resumed. A swipe asks for the page after the messages
 * already shown, and the send button posts the typed text. onMessageListLoaded replaces the
 * adapter's contents when the reply's bottom message id differs from the last one seen, and
 * onNewMessagesReceived prepends a parsed reply instead. Every reply goes through parseMessages,
 * which also resets the messages field.
 */
package com.peltetor;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.utils.ChatAdapter;
import com.utils.ChatMessage;
import com.peltetor.loancredit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private RecyclerView messageList;
    private EditText messageInput;
    private ImageView sendButton;
    private ChatAdapter adapter;
    private List<ChatMessage> messages;
    private Handler handler;
    private Runnable refreshRunnable;
    private int nextStart = 1;


    /**
     * The offset is the number of rows the adapter already holds, so with 20 messages shown the
     * request asks for entries from 20 on.
     */
    private void loadOlderMessages() {
        if (adapter != null) {
            ApiRequester requester = new ApiRequester(7, this, false);
            RequestParams params = new RequestParams();
            params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
            params.put("start", adapter.getItemCount());
            requester.requestApi("messages/getMessageList", params, getActivity());
        }
    }

    private void pollNewMessages() {
        ApiRequester requester = new ApiRequester(6, this, false);
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("start", 0);
        requester.requestApi("messages/getMessageList", params, getActivity());
    }

    /**
     * Both scroll calls target the last index; callers run it only after a non-empty reply, so
     * that index is at least 0.
     */
    private void scrollToBottom() {
        messageList.scrollToPosition(adapter.getItemCount() - 1);
        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatfragment, container, false);
        this.messageList = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.sendButton = (ImageView) view.findViewById(R.id.sendmsg);
        this.messageInput = (EditText) view.findViewById(R.id.edit_msg);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.messageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        this.messageList.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is refused, so text of just spaces is still sent.
                // The field is cleared right after the request is made, before any reply.
                if (!messageInput.getText().toString().equals("")) {
                    sendMessage(messageInput.getText().toString());
                    messageInput.setText("");
                } else {
                    AppUtils.showSnackbar(getActivity(), "Please enter message");
                }
            }
        });

        messages = new ArrayList<>();
        adapter = new ChatAdapter(messages, getActivity());
        this.messageList.setAdapter(adapter);

        handler = new Handler();
        // Polls for the latest messages every two seconds while the fragment is resumed
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                pollNewMessages();
                // The runnable reposts itself, so the chain runs until onPause removes it.
                handler.postDelayed(refreshRunnable, 2000);
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadOlderMessages();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first poll after resuming comes two seconds later, not at once.
        if (handler != null)
            handler.postDelayed(refreshRunnable, 2000);
    }

    private String lastMessageId = "";

    public void onMessageListLoaded(String response) {
        if (adapter == null) {
            progressBar.setVisibility(View.GONE);
            messages = parseMessages(response);
            if (messages.size() > 0) {
                Collections.reverse(messages);
                nextStart = adapter.getItemCount();
                scrollToBottom();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // Any reply ends the swipe spinner, whether it came from a swipe or a poll.
            refreshLayout.setRefreshing(false);
            messages = parseMessages(response);
            // Reversed before display, so the first entry of the ResultData array ends up at the
            // bottom of the list, the end that stackFromEnd keeps in view.
            Collections.reverse(messages);
            if (messages.size() > 0) {
                // If the bottom message id equals the one stored at the last change, the reply is
                // ignored. A poll with nothing new therefore neither rebuilds the list nor scrolls
                // away from where the user is.
                if (messages.get(messages.size() - 1).getMessageId().equals(lastMessageId)){
                }else {
                    adapter.replaceMessages(messages);
                    nextStart = adapter.getItemCount();
                    // Remembered after each replacement; it is the only state the duplicate check
                    // uses.
                    lastMessageId=messages.get(messages.size() - 1).getMessageId();
                    scrollToBottom();
                }
            }
        }
    }

    public void onNewMessagesReceived(String response) {
        messages = parseMessages(response);
        List<ChatMessage> chatMessages = parseMessages(response);
        // Adds the parsed reply in its given order, without the reversal onMessageListLoaded
        // applies.
        adapter.prependMessages(chatMessages);
    }


    private List<ChatMessage> parseMessages(String response) {
        // a fresh list even when the answer can't be read, never the one shown before
        this.messages = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray resultData = object.getJSONArray("ResultData");
            for (int i = 0; i < resultData.length(); i++) {
                ChatMessage chatMessage = new ChatMessage();
                JSONObject jsonObject = resultData.getJSONObject(i);
                chatMessage.setMessageId(jsonObject.getString("message_id"));
                chatMessage.setSenderId(jsonObject.getString("sender_id"));
                chatMessage.setMessageText(jsonObject.getString("message_content"));
                chatMessage.setTimestamp(jsonObject.getString("message_created"));
                chatMessage.setType(jsonObject.getString("type"));
                messages.add(chatMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the same list it stored in the field. The list is partly filled if an entry
        // failed to parse, e.g. the first two of three when the third lacks message_id.
        return messages;
    }


    /**
     * Only sends the request; the adapter is not touched here, so the list changes only through
     * the reply handlers.
     */
    public void sendMessage(String str) {
        ApiRequester requester = new ApiRequester(5, this, false);
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("message", str);
        requester.requestApi("messages/sendMessage", params, getActivity());
    }

    private ProgressBar progressBar;

    public void handleEmptyResponse(String response) {

    }
}
