/*
 * Adapts stored video device records into swipeable rows showing the device name and IP, each with
 * a delete button. Deleting takes two steps. onClick stores the row position from the button's
 * ViewHolder tag and shows a confirm dialog. The dialog's confirm listener then removes the record
 * at that position from the DAO, the adapter and the backing list, and refreshes the view. Content
 * clicks tint the row gray and are passed to the subclass's OnMyItemClick with the record and its
 * position.
 */
package com.rensanex.app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.dao.DBVideoDao;
import com.rensanex.app.framework.db.entity.VideoRecord;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.main.widget.SliderView;

import java.util.List;

public abstract class MainVideoAdapter extends ArrayAdapter<VideoRecord> implements View.OnClickListener {
	private List<VideoRecord> list;
	private LayoutInflater inflater = null;
	private BaseActivity context;
	/**
	 * Position of the row whose delete button was last tapped, carried from onClick to the confirm
	 * listener.
	 */
	private int position;
	private BlueDialog bDialog;

	public MainVideoAdapter(BaseActivity context, List<VideoRecord> list) {
		super(context, 0, list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		bDialog = new BlueDialog(context, R.string.device_del);
		bDialog.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBVideoDao mVideoDao = DBVideoDao.getInstance();
				// 先取出条目，删除后索引会指向下一条
				VideoRecord item = getItem(position);
				mVideoDao.remove(item);
				// After the database delete, the item is removed through ArrayAdapter and from the
				// list getList returns, then the view is told to redraw.
				MainVideoAdapter.this.remove(item);
				getList().remove(item);
				notifyDataSetChanged();

				bDialog.dismiss();
			}
		});
		changeData(list);
	}

	public void changeData(List<VideoRecord> list) {
		this.list = list;
	}
	
	/**
	 * Returns the live list rather than a copy, so any changes made through it show up in the
	 * adapter.
	 */
	public List<VideoRecord> getList(){
		return list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	public VideoRecord getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new single-type slider row is made on every call and starts collapsed.
		SliderView slideView = new SliderView(context,SliderView.SliderTYPE.single);
		slideView.setContentView(View.inflate(context, R.layout.main_video_item, null));
		ViewHolder  holder = new ViewHolder(slideView);
		holder.scrollView = slideView;
		holder.position = position;
		slideView.setTag(holder);
		slideView.shrink();
		holder.name.setText(list.get(position).getDevicename());
		holder.tvIP.setText(list.get(position).getDevice_ip());

		holder.deleteHolder.setOnClickListener(this);
		holder.deleteHolder.setTag(holder);
		
		// Tagging the content view lets a content click recover the same holder as the delete
		// button.
		holder.scrollView.getContentView().setTag(holder);
		return slideView;
	}
	
	public class ViewHolder {
		public View itemView;
		public TextView name;
		public TextView tvIP;
		public ImageView ivIcon;
        public ViewGroup deleteHolder;
        public RelativeLayout rlDetail;
        public SliderView scrollView;
        public int position;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView can not be null!");
            this.itemView = itemView;
            this.name = (TextView) itemView .findViewById(R.id.tvDeviceName);
            this.tvIP = (TextView) itemView .findViewById(R.id.tvDeviceIp);
            this.deleteHolder = (ViewGroup) itemView .findViewById(R.id.holder);
            this.ivIcon = (ImageView) itemView .findViewById(R.id.ivIcon);
            this.rlDetail = (RelativeLayout) itemView .findViewById(R.id.rlDetail);
        }
	}
	/**
     * 处理条目和删除按钮点击事件
     */
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        position = holder.position;
        switch (v.getId()) {
        case R.id.rlDetail:
        case R.id.view_content:
           // The gray tint is applied before forwarding the click and is not cleared here; a row
           // built later by getView starts without it.
           holder.scrollView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.gvs_common_gray));
           OnMyItemClick(getItem(position), holder.position);
        break;
        case R.id.holder:
        	// Only opens the dialog; nothing is deleted until the user confirms.
        	bDialog.show();

        	break;
        }
    }
    
    public abstract void OnMyItemClick(VideoRecord item, int position);
}
