/*
 * Lists the guests a device is shared with as swipeable rows that show a nickname and an account,
 * which is the phone number or else the email. Each row's two side buttons carry their ViewHolder
 * as a tag. onClick reads the position from that tag and hands the matching ShareGuestBean to the
 * ItemClickListener, which can rename the guest or revoke access. remove deletes one bean from the
 * list and refreshes the view.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.main.bean.ShareGuestBean;
import com.rensanex.app.main.widget.SliderView;

import java.util.List;

public class ShareManageAdapter extends BaseAdapter implements View.OnClickListener
{
	private List<ShareGuestBean> list;
	private Context context;
	private ItemClickListener listener;

	@Override
	public int getCount()
	{
		// A null list counts as empty, but getItem and getView still index into it directly.
		return list == null ? 0 : list.size();
	}

	public ShareManageAdapter(List<ShareGuestBean> list, Context context,
			ItemClickListener listener)
	{
		super();
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		SliderView slideView = new SliderView(context,SliderView.SliderTYPE.shareManage);
		slideView.setContentView(View.inflate(context, R.layout.item_sharemanage_device, null));
		ViewHolder  holder = new ViewHolder(slideView);
		holder.scrollView = slideView;
		holder.position = position;
		slideView.setTag(holder);
		slideView.shrink();
		// The alias is logged only when it is non-null; both null and empty aliases display the
		// unknown string.
		String alais = list.get(position).getAlais();
		if(alais!=null){
			LogUtils.e(ShareManageAdapter.class.getSimpleName(), alais);
		}
		// For example, alias "Tom" gives "nickName : Tom", using the localized label text.
		holder.itemName.setText(context.getResources().getString(R.string.nickName)+" : "+
				(TextUtils.isEmpty(alais)?context.getResources().getString(R.string.unkown):alais));
		String phone = list.get(position).getPhone();
		String email = list.get(position).getEmail();

		String accountNum;
		// A phone equal to the text "null" counts as absent, so phone "null" with email "a@b"
		// shows the email line.
		if (!StringUtils.isEmpty(phone)&&!"null".equals(phone)) {
		    accountNum = context.getResources().getString(R.string.phone)+" : "+phone;
		}else if (!StringUtils.isEmpty(email)) {
		    accountNum = context.getResources().getString(R.string.email)+" : "+email;
		}else {
		    // With neither phone nor email, the row still uses the phone label followed by
		    // unknown.
		    accountNum = context.getResources().getString(R.string.phone)+" : "+
		            context.getResources().getString(R.string.unkown);
		}
		holder.itemPhone.setText(accountNum);
		holder.changeNameHolder.setOnClickListener(this);
		holder.changeNameHolder.setTag(holder);
		holder.cancelPermisssion.setOnClickListener(this);
		holder.cancelPermisssion.setTag(holder);
		holder.scrollView.getContentView().setTag(holder);
		return slideView;
	}

	@Override
	public void onClick(View view)
	{
		// Without a listener, taps on both buttons are ignored.
		if (listener == null) return;
		switch (view.getId())
		{
		case R.id.holderUpdate:
			// The bean is looked up from the list at the position stored in the tapped view's
			// holder.
			listener.onClickModifyItem(list.get(((ViewHolder)view.getTag()).position));
			break;
		case R.id.holder:
			listener.onClickCancelPermisssionItem(list.get(((ViewHolder)view.getTag()).position));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes by equality from the backing list and redraws, so a bean that is not in the list
	 * leaves the list unchanged.
	 */
	public void remove(ShareGuestBean shareGuestBean) {
		list.remove(shareGuestBean);
		notifyDataSetChanged();
    }

	/**
	 * Receives the guest bean for the rename button and for the revoke permission button.
	 */
	public interface ItemClickListener
	{
		void onClickModifyItem(ShareGuestBean bean);

		void onClickCancelPermisssionItem(ShareGuestBean bean);
	}
	
	public class ViewHolder {
		View itemView;
		TextView itemName;
		TextView itemPhone;
		ImageView iconView;
        ViewGroup changeNameHolder;
        ViewGroup cancelPermisssion;
        SliderView scrollView;
        int position;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView can not be null!");
            this.itemView = itemView;
            this.itemName = (TextView) itemView .findViewById(R.id.tvName);
            this.changeNameHolder = (ViewGroup) itemView .findViewById(R.id.holderUpdate);
            this.cancelPermisssion = (ViewGroup) itemView .findViewById(R.id.holder);
            this.itemPhone =(TextView) itemView .findViewById(R.id.tvPhone);
            // The icon is looked up inside the slider's content view, while the other views are
            // found through itemView.
            iconView = (ImageView) ((SliderView) this.itemView).getContentView().findViewById(R.id.ivIcon);
        }
	}
}
