/*
 * Renders a chat history in a RecyclerView, choosing one of three row layouts per entry: the
 * user's requests, replies, and encyclopedia-style entries that can carry a picture.
 * getItemViewType maps each entry's Dialogue type to a view-type constant, onCreateViewHolder
 * inflates the layout for that constant, and onBindViewHolder picks its work by the holder's
 * class. The list is swapped wholesale through setData, which redraws every row.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter {

	public static final int MESSAGE_TYPE_REQUEST = 100; // 请求
	public static final int MESSAGE_TYPE_RESPONSE = 101;// 回复
	public static final int MESSAGE_TYPE_BAIKE = 102;   // 百科

	private Context mContext;
	private List<Dialogue> dialogues = new ArrayList<Dialogue>();

	public RecyclerAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The given list is kept by reference and must not be null, since getItemCount reads its size.
	 */
	public void setData(List<Dialogue> dialogues) {
		this.dialogues = dialogues;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return dialogues.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any unknown view type falls back to the reply layout, which pairs with the final else in
		// onBindViewHolder that also treats the holder as a reply.
		switch (viewType) {
		case MESSAGE_TYPE_REQUEST: // 请求
			View requestView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_request_message, parent, false);
			return new RequestHolderView(requestView);
		case MESSAGE_TYPE_RESPONSE: // 回复
			View responseView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, parent, false);
			return new ResponseHolderView(responseView);
		case MESSAGE_TYPE_BAIKE: // 百科
			View baikeView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_baike_message, parent, false);
			return new BaikeHolderView(baikeView);
		default:
			View defaultView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, parent, false);
			return new ResponseHolderView(defaultView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Dialogue dialogue = dialogues.get(position);
		if (holder instanceof RequestHolderView) {
			RequestHolderView requestHolderView = (RequestHolderView) holder;
			requestHolderView.txt_right_message.setText(dialogue.getMessage());
		} else if (holder instanceof ResponseHolderView) {
			ResponseHolderView responseHolderView = (ResponseHolderView) holder;
			responseHolderView.txt_left_message.setText(dialogue.getMessage());
		} else if (holder instanceof BaikeHolderView) {
			BaikeHolderView baikeHolderView = (BaikeHolderView) holder;
			baikeHolderView.txt_baike_message.setText(dialogue.getMessage());
			// The placeholder is reset on each bind, before the expand JSON is read, so a row
			// starts from the default picture whatever entry it held before.
			baikeHolderView.img_baike.setImageResource(R.drawable.voice_baike_pic);
			JSONObject expandBody;
			try {
				// The expand string is parsed as JSON. Its "Pic" key, when present and non-empty,
				// is loaded through the shared image cache with the placeholder drawable and 120,
				// 120; otherwise the image is hidden. A parse failure is caught and printed,
				// leaving the message text bound.
				expandBody = new JSONObject(dialogue.getExpand());
				if (!expandBody.isNull("Pic")) {
					String pic = expandBody.getString("Pic");
					if (!TextUtils.isEmpty(pic)) {
						// Visibility is set back to visible because a recycled row may have had
						// its picture hidden.
						baikeHolderView.img_baike.setVisibility(View.VISIBLE);
						MainApplication.mImageCache.setDrawableCache(pic, baikeHolderView.img_baike,
								R.drawable.voice_baike_pic, 120, 120);
					} else {
						baikeHolderView.img_baike.setVisibility(View.GONE);
					}
				} else {
					baikeHolderView.img_baike.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ResponseHolderView responseHolderView = (ResponseHolderView) holder;
			responseHolderView.txt_left_message.setText(dialogue.getMessage());
		}
	}

	@Override
	public int getItemViewType(int position) {
		Dialogue.Type type = dialogues.get(position).getType();
		if (Dialogue.Type.REQUEST == type) {
			return MESSAGE_TYPE_REQUEST;
		} else if (Dialogue.Type.RESPONSE == type) {
			return MESSAGE_TYPE_RESPONSE;
		} else if (Dialogue.Type.BAIKE == type) {
			return MESSAGE_TYPE_BAIKE;
		}
		// Types outside the three known ones fall through to the superclass value, which matches
		// none of the constants and so lands in the default reply layout.
		return super.getItemViewType(position);
	}

	private class RequestHolderView extends RecyclerView.ViewHolder {
		private TextView txt_right_message;

		public RequestHolderView(View itemView) {
			super(itemView);
			txt_right_message = (TextView) itemView.findViewById(R.id.txt_right_message);
		}
	}

	private class ResponseHolderView extends RecyclerView.ViewHolder {
		private TextView txt_left_message;

		public ResponseHolderView(View itemView) {
			super(itemView);
			txt_left_message = (TextView) itemView.findViewById(R.id.txt_left_message);
		}
	}

	private class BaikeHolderView extends RecyclerView.ViewHolder {
		private TextView txt_baike_message;
		private ImageView img_baike;

		public BaikeHolderView(View itemView) {
			super(itemView);
			txt_baike_message = (TextView) itemView.findViewById(R.id.txt_baike_message);
			img_baike = (ImageView) itemView.findViewById(R.id.img_baike);
		}
	}

}
