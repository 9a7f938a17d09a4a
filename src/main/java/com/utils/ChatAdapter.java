package com.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.peltetor.loancredit.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;
	List<ChatMessage> messages;
	private final int sendViewType = 0;
	private final int receiveViewType = 1;
	private boolean enabled = true;
	private View sendItemView;


	public ChatAdapter(List<ChatMessage> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (messages.get(position).getType().equals("send")) {
			return sendViewType;
		} else {
			return receiveViewType;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemtype) {
		View view;
		RecyclerView.ViewHolder holder = null;
		if (itemtype == 0) {
			sendItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sendchatitem, parent, false);
			holder = new SendViewHolder(sendItemView);
		} else if (itemtype == 1) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receivechatitem, parent, false);
			holder = new ReceiveViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof SendViewHolder) {
			SendViewHolder cont = (SendViewHolder) holder;
			ChatMessage employee = messages.get(position);
			cont.messageText.setText(employee.getMessageText());
			cont.timeText.setText(AppUtils.formatDate(employee.getTimestamp()));

		} else if (holder instanceof ReceiveViewHolder) {
			ReceiveViewHolder cont = (ReceiveViewHolder) holder;
			ChatMessage newschat = messages.get(position);
			cont.messageText.setText(newschat.getMessageText());
			cont.timeText.setText(AppUtils.formatDate(newschat.getTimestamp()));
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}


	static class SendViewHolder extends RecyclerView.ViewHolder {
		TextView messageText, timeText;

		public SendViewHolder(View itemView) {
			super(itemView);
			messageText = itemView.findViewById(R.id.msgcntnt);
			timeText = itemView.findViewById(R.id.timestamp);
		}
	}

	static class ReceiveViewHolder extends RecyclerView.ViewHolder {
		TextView messageText, timeText;

		public ReceiveViewHolder(View itemView) {
			super(itemView);
			messageText = itemView.findViewById(R.id.msgcntnt);
			timeText = itemView.findViewById(R.id.dt);
		}
	}

	public void prependMessages(List<ChatMessage> list) {
		int size = messages.size();
		for (int i = 0; i < list.size(); i++) {
			messages.add(0, list.get(i));
		}
		notifyItemRangeInserted(0, messages.size() - size);
	}

	public void replaceMessages(List<ChatMessage> list) {
		messages.clear();
		messages.addAll(list);
		notifyDataSetChanged();
	}
}
