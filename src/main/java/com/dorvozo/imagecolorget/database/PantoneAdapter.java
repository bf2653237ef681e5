/*
 * Binds a list of PantoneColor rows to a RecyclerView, each row showing a name, its hex text and a
 * swatch filled with that color. A click listener set on the adapter is handed to each view holder
 * as it is created, and the holder reports clicks with its position. The constructor keeps a
 * reference to the caller's list, so changes to that list show up on the next bind.
 */
package com.dorvozo.imagecolorget.database;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvozo.imagecolorget.R;

import java.util.List;

public class PantoneAdapter extends RecyclerView.Adapter<PantoneAdapter.PantoneViewHolder> {
	private List<PantoneColor> colors;
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Read only in onCreateViewHolder, so setOnItemClickListener must be called before rows are
	 * created; holders made earlier keep the listener they were given.
	 */
	private OnItemClickListener listener;
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	

	class PantoneViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private OnItemClickListener listener;
		public ImageView imageView;
		public TextView nameView; // 颜色名称
		public TextView valueView;// 颜色十六进制值
		public TextView colorShowView; // 纯色色块
		
		public PantoneViewHolder(View view,OnItemClickListener listener)
		{
			super(view);

			imageView = (ImageView)view.findViewById(R.id.img);
			nameView = (TextView) view.findViewById(R.id.name);
			valueView = (TextView) view.findViewById(R.id.value);
			colorShowView =  (TextView) view.findViewById(R.id.colorShow);
			this.listener = listener;
			view.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			// Clicks do nothing when no listener was set at the time this holder was created.
			if (listener != null) {
				listener.onItemClick(v, getPosition());
			}
		}
	}
    public PantoneAdapter(List<PantoneColor> colors)
    {
    	this.colors = colors;
    }
	@Override
	public PantoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated with attachToRoot false because RecyclerView attaches the row view itself.
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pt_list_item,parent,false);
		return new PantoneViewHolder(rootView,listener);
	}

	@Override
	public void onBindViewHolder(final PantoneViewHolder holder, final int position) {
		 PantoneColor pt;
		 pt = colors.get(position);
		 // Set on every bind, before the early return, so rows with missing data still show the
		 // icon.
		 holder.imageView.setBackgroundResource(android.R.drawable.radiobutton_on_background);
		 
		 if (pt.getName()==null||pt.getHexValue()== null)
		 {
			 
			 return;
		 }

		 holder.nameView.setText(pt.getName().trim());
		 // Prefixed with '#' for Color.parseColor, which throws IllegalArgumentException unless it
		 // gets six or eight hex digits; for example, "0ABC12" gives an opaque color.
		 holder.colorShowView.setBackgroundColor(Color.parseColor("#"+pt.getHexValue().trim()));
		 holder.valueView.setText(pt.getHexValue().trim());

		 
		}


	
	@Override
	public int getItemCount() {
		return colors.size();
	}

}
