/*
 * Generic base for list and grid adapters: a subclass gives an array of row layouts through
 * setItemLayout and may pick an index into it per item through setItemType. getView inflates a row
 * only when no recycled view is offered, keeps a ViewHolder in the view's tag, then calls bindData
 * on every pass with the type index, position, the shared flag and the item. ViewHolder caches
 * child lookups so repeated binds skip tree searches. Row clicks and long clicks go to the
 * adapter's item listeners with the row position, and add, delete and setFlag change state and
 * then refresh the attached view.
 */
package com.lanvitec.monitoringtv.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public abstract class SuperAdapter<T> extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<T> items;
	/**
	 * Taken from setItemLayout on the first inflation; later inflations index this cached array.
	 */
	private int[] layoutRess;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * Opaque value handed to every bindData call; it is -1 until setFlag is called.
	 */
	private int flag;

	public SuperAdapter(Context context, List<T> items) {
		this.context = context;
		// Kept by reference, so add and delete also change the list the caller passed in.
		this.items = items;
		layoutInflater = LayoutInflater.from(context);
		flag = -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever add or delete moves rows.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// setItemType must return an index from 0 to getViewTypeCount() - 1; with layouts {A, B},
		// an item typed 1 is inflated from B.
		return setItemType((T) getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		return setItemLayout().length;
	}

	public abstract int[] setItemLayout();

	public int setItemType(T t) {
		// Returning 0 for every item puts all rows on the first layout.
		return 0;
	}

	public abstract void bindData(ViewHolder holder, int resId, int position, int flag, T item);

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (layoutRess == null) {
				layoutRess = setItemLayout();
			}
			// The platform recycles only views of the same type, so a reused convertView already
			// matches this layout.
			convertView = layoutInflater.inflate(layoutRess[getItemViewType(position)], parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The resId argument receives the view-type index, not a layout resource id.
		bindData(holder, getItemViewType(position), position, flag, items.get(position));
		// A new listener on each bind records the current position, so a recycled row reports its
		// new position, not the one it was built for.
		OnClickEventListener listener = new OnClickEventListener(position, parent);
		holder.view.setOnClickListener(listener);
		holder.view.setOnLongClickListener(listener);
		return convertView;
	}

	/**
	 * When an item listener is set, the parent must be an AdapterView, or the cast throws
	 * ClassCastException.
	 */
	public class OnClickEventListener implements View.OnClickListener, View.OnLongClickListener {

		private ViewGroup viewGroup;
		private int position;

		public OnClickEventListener(int position, ViewGroup viewGroup) {
			this.position = position;
			this.viewGroup = viewGroup;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean onLongClick(View v) {
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick((AdapterView<?>) viewGroup, v, position, getItemId(position));
			}
			// Returns false whatever the listener returns, so the long press is not consumed here.
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick((AdapterView<?>) viewGroup, v, position, getItemId(position));
			}
		}

	}

	public class ViewHolder {

		private View view;
		/**
		 * Child views keyed by resource id; the row tree is searched only while no view is cached
		 * for that id.
		 */
		private SparseArray<View> items;

		public ViewHolder(View view) {
			this.view = view;
			this.items = new SparseArray<View>(0);
		}

		@SuppressWarnings("unchecked")
		private <T extends View> T findViewById(int resId) {
			View view = items.get(resId);
			if (view == null) {
				view = this.view.findViewById(resId);
				items.put(resId, view);
			} else {
				items.put(resId, view);
			}
			return (T) view;
		}

		public View getView() {
			return view;
		}

		public View getView(int viewId) {
			return findViewById(viewId);
		}

		public TextView getTextView(int textViewId) {
			return (TextView) getView(textViewId);
		}

		public Button getButton(int buttonId) {
			return (Button) getView(buttonId);
		}
		
		public ToggleButton getToogleButton(int toogleButtonId) {
			return (ToggleButton) getView(toogleButtonId);
		}
		
		public RadioButton getRadioButton(int radioButtonId) {
			return (RadioButton) getView(radioButtonId);
		}
		
		public RadioGroup getRadioGroup(int radioGroupId) {
			return (RadioGroup) getView(radioGroupId);
		}
		
		public ImageButton getImageButton(int imageButtonId) {
			return (ImageButton) getView(imageButtonId);
		}

		public ImageView getImageView(int imageViewId) {
			return (ImageView) getView(imageViewId);
		}
		
		public EditText getEditText(int editTextId){
			return (EditText) getView(editTextId);
		}
		
		public ListView getListView(int listViewId) {
			return (ListView) getView(listViewId);
		}

		public GridView getGridView(int gridViewId) {
			return (GridView) getView(gridViewId);
		}

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}
	
	public void add(int index, T t) {
		// The index must lie from 0 to getCount(); otherwise the list throws before any refresh.
		items.add(index, t);
		super.notifyDataSetChanged();
	}

	public void delete(int index) {
		items.remove(index);
		super.notifyDataSetChanged();
	}
	
	public void setFlag(int flag) {
		// Stores the value for later bindData calls and refreshes so visible rows rebind with it.
		this.flag = flag;
		super.notifyDataSetChanged();
	}

	public interface OnItemLongClickListener {

		boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

	}

	public interface OnItemClickListener {

		void onItemClick(AdapterView<?> parent, View view, int position, long id);

	}

}
