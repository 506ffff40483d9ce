/*
 * Binds record type entries to rows holding a label and a checkbox image, where each type is a bit
 * value (1, 4, 8 … 512) and 0 is the combined entry. Tapping a row flips that entry's checked flag
 * in the list passed in, reports the type and new flag to the owning NvrRecord, also calls its
 * addRecordTypeData for type 0, and then redraws. Each bind recomputes the flag at index 0 from
 * all other entries, so the combined entry follows the individual ones.
 */
package com.ixletro.app.ixletro.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.RecordTypeInfo;

import java.util.List;

public class RecordTypeListAdapter extends BaseAdapter{

	private final LayoutInflater  inflater;
	/**
	 * The owning screen is both the Context for inflating rows and the receiver of selection
	 * changes.
	 */
	private final NvrRecord context;
	private final List<RecordTypeInfo> data;
	
	public RecordTypeListAdapter(NvrRecord record,List<RecordTypeInfo> data){
		this.context = record;
		this.data = data;
        inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
        // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
        // hands it back, so findViewById runs only once per view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.record_type_list_item, parent, false);
            viewHolder.record_type = (TextView) convertView.findViewById(R.id.record_type);
			viewHolder.dev_check = (Button) convertView.findViewById(R.id.dev_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		int recordType = data.get(position).getType();
        viewHolder.record_type.setText(getStringIdFromTypeId(recordType));
        viewHolder.record_type.setTextColor(getRecColor(recordType));
		
		// The final copy lets the click listener reach this row's views; the listener is set again
		// on every bind, so a recycled row acts on its current position.
		final ViewHolder holder = viewHolder;
		convertView.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v){
				if(data.get(position).getChecked()) {
					holder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox);
					data.get(position).setChecked(false);
				}else{
					holder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox_select);
					data.get(position).setChecked(true);
				}
				RecordTypeListAdapter.this.context.setRecordTypeBit(data.get(position).getType(),data.get(position).getChecked());
				// type 0 is the "all types" entry
				if(data.get(position).getType() == 0){
					RecordTypeListAdapter.this.context.addRecordTypeData();
				}
				// Rebinding every row reruns the index 0 calculation and the checkbox drawables
				// below, so the combined row updates after any single toggle.
				RecordTypeListAdapter.this.notifyDataSetChanged();

			}
		});

		// Example: types 0, 1 and 8, with 1 checked and 8 not, give false, so index 0 shows
		// unchecked; this relies on the type 0 entry being at index 0, and the list is non-empty
		// because getView only runs for positions below getCount.
		boolean checked = true;

		for(RecordTypeInfo typeInfo : data){
			if(typeInfo.getType()!=0){
				if(!typeInfo.getChecked()){
					checked=false;
				}
			}
		}
		data.get(0).setChecked(checked);

		// Drawn after the recalculation, so row 0 shows the derived value.
		if(data.get(position).getChecked()) {
			viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox_select);
		}else{
			viewHolder.dev_check.setBackgroundResource(R.drawable.lan_dev_checkbox);
		}

		return convertView;
	}

	private static class ViewHolder{
		public TextView record_type;
		public Button dev_check;
	}

	/**
	 * Maps a type to its timeline colour through Global.m_ctx resources; any unlisted type gets
	 * the vehicle-form colour, the same as 512.
	 */
	private int getRecColor(int type) {
		if(type == 0){
			return Global.m_ctx.getResources().getColor(R.color.black);
		}else if(type == 1){
			return Global.m_ctx.getResources().getColor(R.color.timeline_schedule);
		}else if(type == 8){
			return Global.m_ctx.getResources().getColor(R.color.timeline_motion);
		}else if(type == 4){
			return Global.m_ctx.getResources().getColor(R.color.timeline_alarm);
		}else if(type == 16){
			return Global.m_ctx.getResources().getColor(R.color.timeline_regional);
		}else if(type == 32){
			return Global.m_ctx.getResources().getColor(R.color.timeline_crossborder);
		}else if(type == 256){
			return Global.m_ctx.getResources().getColor(R.color.timeline_human_form);
		}else if(type == 128){
			return Global.m_ctx.getResources().getColor(R.color.timeline_human_face);
		}else if(type == 64){
			return Global.m_ctx.getResources().getColor(R.color.timeline_license_plate);
		}else if(type == 512){
			return Global.m_ctx.getResources().getColor(R.color.timeline_vehicle_form);
		}

		return Global.m_ctx.getResources().getColor(R.color.timeline_vehicle_form);
	}

	/**
	 * Unlisted types, such as 2, fall back to the schedule help string, the same as type 1.
	 */
	public static int getStringIdFromTypeId(int type){
		switch (type) {
			case 0:
				return R.string.nvr_record_all;
			case 1:
				return R.string.nvr_record_schedule_video_help;
			case 4:
				return R.string.nvr_record_alarm_video_help;
			case 8:
				return R.string.nvr_record_motion_video_help;
			case 16:
				return R.string.nvr_record_regional_video_help;
			case 32:
				return R.string.nvr_record_cross_video_help;
			case 256:
				return R.string.nvr_record_human_form_video_help;
			case 128:
				return R.string.nvr_record_human_face_video_help;
			case 64:
				return R.string.nvr_record_license_plate_video_help;
			case 512:
				return R.string.nvr_record_vehicle_form_video_help;
			default:
				return R.string.nvr_record_schedule_video_help;
		}
	}


}
