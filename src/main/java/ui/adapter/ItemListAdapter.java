package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class ItemListAdapter<T> extends ArrayAdapter<T> {

	private List<T> items;

	/**
	 * Constructor
	 * 
	 * @param itemsList
	 *            A list of items
	 * @param ctx
	 *            context of the activity.
	 */
	public ItemListAdapter(List<T> itemsList, Context ctx) {
		super(ctx, android.R.layout.simple_list_item_1, itemsList);
		// Kept apart from the list held by ArrayAdapter so setItems can swap the data. getCount,
		// getItem and getItemId all read this field.
		this.items = itemsList;

	}

	/**
	 * Provide a layout resource to use to render items.
	 * 
	 * @return The layout resource.
	 */
	protected int getLayoutResource() {
		return android.R.layout.simple_list_item_1;
	}

	/**
	 * Build the text for each item
	 * 
	 * @param position
	 *            The position of the item
	 * @return The item text
	 */
	protected abstract String getItemText(int position);

	/**
	 * Override to return false if the first item should be shown in the
	 * drop-down instead of being hidden as a placeholder.
	 * 
	 * @return true iff the first item is a hidden placeholder.
	 */
	public boolean isPlaceholderEnabled() {
		return true;
	}

	public void setItems(List<T> items) {
		// This does not notify observers; call notifyDataSetChanged after swapping the list.
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	static class ItemViewHolder {
		TextView label;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;

		// Position 0 becomes a zero-height view, so the placeholder cannot be picked from the
		// drop-down. It still counts toward getCount, and getView still shows it in the closed
		// view.
		if (isPlaceholderEnabled() && position == 0) {
			// empty view
			TextView label = new TextView(getContext());
			label.setHeight(0);
			return label;
		}

		if (convertView != null) {
			// The placeholder view carries no tag, so recycling it gives a null holder and a
			// normal row is inflated instead.
			holder = (ItemViewHolder) convertView.getTag();
		}

		if (holder == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
			holder = new ItemViewHolder();
			holder.label = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		}
		holder.label.setText(getItemText(position));
		return convertView;
	}

	@Override
	public T getItem(int position) {
		if (items != null) {
			return items.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		if (items != null) {
			// Ids come from item hashCode, so equal items share an id.
			return items.get(position).hashCode();
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root layout params from the resource are not
			// applied.
			convertView = inflater.inflate(getLayoutResource(), null);
			holder = new ItemViewHolder();
			holder.label = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.label.setText(getItemText(position));
		return convertView;
	}

}
