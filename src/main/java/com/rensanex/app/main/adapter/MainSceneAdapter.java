/*
 * Shows a room's scenes as swipeable rows, each a SliderView wrapping an inflated item with
 * delete, edit and use controls. Every control carries its row's ViewHolder as its tag, so the one
 * onClick handler reads the tapped row's index from it and stores it in the shared position field;
 * the delete dialog's confirm listener later reads that field. The selected scene is the one whose
 * id is saved in the settings under the current room's id: its row is painted gray and kept in
 * mSelectholder. Tapping another row's content moves the gray highlight and calls the subclass's
 * useScene.
 */
package com.rensanex.app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.dao.DBSceneDao;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.main.activity.scene.SceneControlActivity;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SliderView;

import java.util.List;

public abstract class MainSceneAdapter extends ArrayAdapter<SceneBean> implements
		View.OnClickListener {
	private LayoutInflater inflater = null;
	private List<SceneBean> list;
	private BaseActivity context;
	/**
	 * Row index of the last tapped control, written in onClick before the dialog is shown, so the
	 * confirm listener acts on that row.
	 */
	private int position;
	/**
	 * Holder of the highlighted row; stays null until getView binds the stored scene or a content
	 * tap selects one.
	 */
	private ViewHolder mSelectholder;
	private BlueDialog bDialog;

	public MainSceneAdapter(BaseActivity context, List<SceneBean> list) {
		super(context, 0, list);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bDialog=new BlueDialog(context,R.string.scene_del);
		bDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scene is removed from the database through getItem before it leaves the
				// list, because getItem reads the list and would return the next scene once the
				// entry at position is gone.
				DBSceneDao mSceneDao=DBSceneDao.getInstance();
				mSceneDao.remove(getItem(position).getScene());
				MainSceneAdapter.this.list.remove(position);
				notifyDataSetChanged();
				bDialog.dismiss();
			}
		});
		// Sets the list field that getCount, getItem and getView read.
		changeData(list);
	}

	public void changeData(List<SceneBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SceneBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new SliderView and item layout are built on each call; convertView is not used.
		SliderView slideView = new SliderView(context,
				SliderView.SliderTYPE.normal);
        View itemView = View.inflate(context, R.layout.main_scene_room_item2, null);
        slideView.setContentView(itemView);
        ViewHolder holder = new ViewHolder(slideView);
        holder.scrollView=slideView;
        holder.position=position;
		slideView.setTag(holder);
        slideView.shrink();
		holder.name.setText(list.get(position).getScene().getName());
		holder.deleteHolder.setOnClickListener(this);
		holder.deleteHolder.setTag(holder);
		holder.editHolder.setOnClickListener(this);
		holder.editHolder.setTag(holder);
		holder.btnUse.setOnClickListener(this);
		// The use button is hidden; a scene is chosen by tapping the row content instead.
		holder.btnUse.setVisibility(View.GONE);
		holder.btnUse.setTag(holder);
		int iconRes=list.get(position).getScene().getDrawableId();
		// A drawable id of -1 means the scene has no icon, so the lamp icon is shown.
		holder.sceneIcon.setImageResource(iconRes==-1?R.drawable.device_ic_lamp1:iconRes);
		// The settings key is the selected room's id as a string and its value is a scene id,
		// defaulting to -1; for example, key "5" holding 12 paints scene 12 gray in room 5.
		if(context.mSettingManager.get(GvsConfig.mSelectRoom.getRoom().getId()+"", -1)==list.get(position).getScene().getId()){
			mSelectholder=holder;
			holder.scrollView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.gvs_common_gray));
		}else{
			holder.scrollView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.gvs_common_white));
		}
		// Tagged so a tap on the content view can find its holder in onClick.
		holder.scrollView.getContentView().setTag(holder);
		return slideView;
	}

	public class ViewHolder {
		public TextView name;
		public Button btnUse;
		public RelativeLayout rlDetail;
		public ViewGroup deleteHolder;
		public ViewGroup editHolder;
		public SliderView scrollView;
		public int position;
		public View itemView;
		private ImageView sceneIcon;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException(
						"itemView can not be null!");
			} else {
				this.itemView = itemView;
				name = (TextView) itemView.findViewById(R.id.tvName);
				deleteHolder = (ViewGroup) itemView.findViewById(R.id.holder);
				editHolder = (ViewGroup) itemView.findViewById(R.id.holderEdit);
				btnUse = (Button) itemView.findViewById(R.id.btnUse);
				rlDetail = (RelativeLayout) itemView.findViewById(R.id.rlDetail);
				sceneIcon = (ImageView) itemView.findViewById(R.id.sceneIcon);
			}
		}
	}

	public abstract void useScene(int position);

	public void onClick(View v) {
		// Each clickable view must carry a ViewHolder tag, or this cast throws.
		ViewHolder holder = (ViewHolder)v.getTag();
		position=holder.position;
		switch (v.getId()) {
		case R.id.view_content:
			// Tapping the row that is already selected does nothing, so useScene is not run again.
			if(mSelectholder==null||mSelectholder.position!=holder.position){
				if(mSelectholder!=null){
				mSelectholder.scrollView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.gvs_common_white));
				}
				holder.scrollView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.gvs_common_gray));
				useScene(holder.position);
				mSelectholder=holder;
			}
			break;
		case R.id.holder:
			this.bDialog.show();
			break;
		case R.id.holderEdit:
			// Devices for the scene at the same index in GvsConfig.mRoomScene are loaded on demand
			// before the scene is handed to SceneControlActivity.
			if(GvsConfig.mRoomScene.get(position).getDevices()==null)GvsConfig.mRoomScene.get(position).reload(context);
			SceneControlActivity.mSceneBean=GvsConfig.mRoomScene.get(position);
			IntentUtils.getInstance().startActivity(context, SceneControlActivity.class);
			break;
		default:
			break;
		}
	}

	public ViewHolder getSelectholder() {
		return mSelectholder;
	}

	public void setSelectholder(ViewHolder mSelectholder) {
		this.mSelectholder = mSelectholder;
	}
	
	
}
