/*
 * Adapts a list of Gizwits devices into swipeable SliderView rows for device sharing. getView
 * builds each row and names it by the device remark, or else by a matching central control's name,
 * or else by the upper-cased MAC. Rows whose sharing role is neither owner nor special are grayed
 * out and cannot slide. A tap on either side button reaches onClick through the ViewHolder stored
 * as that button's tag. onClick reads the row position from it and opens the QR code or share
 * management screen with the device's did.
 */
package com.rensanex.app.main.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.main.activity.home.setting.QRcodeActivity;
import com.rensanex.app.main.activity.home.setting.ShareManageActivity;
import com.rensanex.app.main.widget.SliderView;

import java.util.List;

public abstract class MainShareDevicesAdapter extends ArrayAdapter<GizWifiDevice> implements View.OnClickListener {
	/**
	 * Backing list read by getCount, getItem, getView and onClick.
	 */
	private List<GizWifiDevice> list;
	private LayoutInflater inflater = null;
	private BaseActivity context;
	/**
	 * Row index of the last tapped button, written by onClick and read by the dialog's confirm
	 * listener instead of a parameter.
	 */
	private int position;
	public  ViewHolder mSelectholder;
	private BlueDialog bDialog;

	public MainShareDevicesAdapter(BaseActivity context, List<GizWifiDevice> list) {
		super(context, 0, list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		bDialog = new BlueDialog(context, R.string.scene_del);
		bDialog.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remove(getItem(position));
				bDialog.dismiss();
			}
		});
		changeData(list);
	}

	/**
	 * Replaces only the list reference and does not trigger a redraw, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void changeData(List<GizWifiDevice> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	public GizWifiDevice getItem(int position) {

		return list.get(position);
	}

	/**
	 * Ids are plain positions, so an item's id changes when earlier items are removed.
	 */
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh row on every call without reusing convertView, and shrink starts the row
		// in its closed state.
		SliderView slideView = new SliderView(context,SliderView.SliderTYPE.share);
		slideView.setContentView(View.inflate(context, R.layout.main_select_item, null));
		ViewHolder  holder = new ViewHolder(slideView);
		holder.scrollView = slideView;
		holder.position = position;
		slideView.setTag(holder);
		slideView.shrink();
		
		// With an empty remark and MAC "ab12", the row shows a central's non-empty name if one
		// matches, or "AB12" otherwise.
		if(list.get(position).getRemark().equals("")){
			String mac = list.get(position).getMacAddress().toUpperCase();
			// This local list of centrals shadows the device list field only inside this block, so
			// the remark branch below still reads devices.
			List<CentralControl> list = context.mCentralDao.getMyCentrals();
			if(list != null){
				for(int i=0;i<list.size();i++){
					// equalsIgnoreCase ignores case, so lowercasing does not change the match; the
					// loop stops at the first matching central, and an empty name keeps the MAC.
					if(mac.toLowerCase().equalsIgnoreCase(list.get(i).getMac())){
						if(!TextUtils.isEmpty(list.get(i).getName()))
							mac = list.get(i).getName();
						break;
					}
				}
			}
			holder.name.setText(mac);
		}else{
			holder.name.setText(list.get(position).getRemark());
		}
		holder.deleteHolder.setOnClickListener(this);
		// The holder tag is how onClick later recovers this row's position.
		holder.deleteHolder.setTag(holder);
		
		holder.editHolder.setOnClickListener(this);
		holder.editHolder.setTag(holder);
		
		holder.scrollView.getContentView().setTag(holder);
		
		// The checkbox is hidden on every row this adapter builds.
		holder.cbCheck.setVisibility(View.GONE);
		// Roles are compared by ordinal, so any role other than owner or special, such as a plain
		// guest, takes this gray, non-sliding path.
		if(list.get(position).getSharingRole().ordinal() != GizDeviceSharingUserRole.GizDeviceSharingOwner.ordinal()
				&& list.get(position).getSharingRole().ordinal() != GizDeviceSharingUserRole.GizDeviceSharingSpecial.ordinal()){
			setImageGray(holder.iconView);
			holder.scrollView.disnableScroll();
			holder.name.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
		return slideView;
	}
	
	/**
	 * Caches the row's child views once per row, and getView fills in scrollView and position
	 * afterwards.
	 */
	public class ViewHolder {
		public View itemView;
        public TextView name;
        public ImageView iconView;
        public ViewGroup deleteHolder;
        public ViewGroup editHolder;
        public RelativeLayout rlDetail;
        public SliderView scrollView;
        public CheckBox cbCheck;
        public int position;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView can not be null!");
            this.itemView = itemView;
            this.name = (TextView) itemView .findViewById(R.id.tvName);
            this.deleteHolder = (ViewGroup) itemView .findViewById(R.id.holder);
            this.editHolder = (ViewGroup) itemView
                    .findViewById(R.id.holderEdit);
            this.rlDetail = (RelativeLayout) itemView .findViewById(R.id.rlDetail);
            this.cbCheck = (CheckBox) itemView .findViewById(R.id.item_cb);
            // The icon is looked up inside the slider's content view rather than through itemView
            // directly.
            iconView = (ImageView) ((SliderView) this.itemView).getContentView().findViewById(R.id.ivIcon);
        }
       
	}
	/**
     * 处理二维码和分享管理按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Assumes the clicked view was tagged with its ViewHolder in getView.
        ViewHolder holder = (ViewHolder) v.getTag();
        position = holder.position;
        switch (v.getId()) {
        case R.id.holder:
        	IntentUtils.getInstance().startActivity(
        			context, QRcodeActivity.class, "did", list.get(position).getDid());
        	break;
        case R.id.holderEdit:
        	IntentUtils.getInstance().startActivity(
        			context, ShareManageActivity.class, "did", list.get(position).getDid());
        	break;
        }
    }
    
    private void setImageGray( ImageView imageView) {
		
		ColorMatrix cm = new ColorMatrix();  
		// A saturation of 0 strips colour and leaves only brightness, which grays the icon.
		cm.setSaturation(0); //设置饱和度  
		  
		ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm) ;  
		imageView.setColorFilter(grayColorFilter); 
	}
    
    public abstract void select(int position);
}
