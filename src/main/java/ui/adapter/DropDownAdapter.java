package ui.adapter;

import android.content.Context;

import com.zenlabex.bustracker.model.DropDown;

import java.util.List;

/**
 * Shows every item, including the first, and uses a caller-chosen layout for the closed view.
 */
public class DropDownAdapter extends ItemListAdapter<DropDown> {

	final int layoutResId;

	/**
	 * Constructor
	 * 
	 * @param dropDownList
	 *            A list of {@link DropDown} objects
	 * @param ctx
	 *            context of the activity.
	 * @param layoutResId
	 *            layout resource used to render items.
	 */
	public DropDownAdapter(List<DropDown> dropDownList, Context ctx,
			int layoutResId) {
		super(dropDownList, ctx);
		this.layoutResId = layoutResId;
	}
	
	@Override
	protected int getLayoutResource() {
		// Only getView uses this; drop-down rows keep the platform drop-down item layout.
		return layoutResId;
	}

	@Override
	protected String getItemText(int position) {
		DropDown dropDown = getItem(position);
		return dropDown.getLabel();
	}
	
	@Override
	public boolean isPlaceholderEnabled() {
		return false;
	}
}
