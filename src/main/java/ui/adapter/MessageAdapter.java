/*
 * Shows messages as two-line rows: the message text above its created date, formatted as
 * month/day/year and 12-hour time with an AM/PM marker. The adapter reads its own items list
 * rather than the ArrayAdapter storage, so count, item and id lookups all go through that list,
 * and setItems swaps it. It also holds a selected position for callers to set and read.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.bustracker.model.Message;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends ArrayAdapter<Message> {
	
	/**
	 * Shared by every instance; the US locale keeps the AM/PM marker in English whatever the
	 * device locale is.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm aa", Locale.US);

	private List<Message> items;
	private Context context;
	private Integer selectedPosition;

	/**
	 * Constructor
	 * 
	 * @param msgList
	 *            A list of {@link Message} objects
	 * @param ctx
	 *            context of the activity.
	 */
	public MessageAdapter(List<Message> msgList, Context ctx) {
		super(ctx, android.R.layout.simple_list_item_2, msgList);
		this.items = msgList;
		this.context = ctx;
	}

	public Message getItem(int position) {
		if (items != null) {
			return items.get(position);
		}
		
		return null;
	}


	public Integer getSelectedPosition() {
		return selectedPosition;
	}


	/**
	 * Only replaces the list reference; the rows change once notifyDataSetChanged runs.
	 */
	public void setItems(List<Message> items) {
		this.items = items;
	}


	public void setSelectedPosition(Integer selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * A null list gives zero rows, so the list shows nothing instead of asking for rows.
	 */
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	
	/**
	 * The id is the message's hashCode, so two messages with equal hash codes share an id.
	 */
	public long getItemId(int position) {
		if (items != null) {
			return items.get(position).hashCode();
		}

		return 0;
	}
	
	static class MessageViewHolder{
		TextView title;
		TextView subtitle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder = new MessageViewHolder();
			holder.title = (TextView) convertView.findViewById(android.R.id.text1);
			holder.subtitle = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		Message message = items.get(position);
		holder.title.setText(message.getMessage());
		// The subtitle shows the created date, and stays blank without one.
		if (message.getCreatedDate() != null){
			holder.subtitle.setText(dateFormat.format(message.getCreatedDate()));
		} else {
			holder.subtitle.setText("");
		}

		return convertView;
	}
}
