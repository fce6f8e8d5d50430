/*
 * Shows a grid of drawable icons, five per row, lets the user highlight one, and returns its
 * resource id to the caller. onCreate runs initData, initList and initView in that order. The
 * "type" extra chooses which icon set initList loads, and initView builds one tile per list entry.
 * Each tile's tag holds its index, which links the tapped view, its iconList entry and its list
 * resource. Confirming with ivR sends the chosen resource back under "icon" with RESULT_OK.
 */
package com.rensanex.app.main.activity.home.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图标
 */
public class IconActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request type that selects the 25-icon scene set. Any other type value, including the default
	 * 0 when no extras are passed, loads the second set.
	 */
	public static final int TYPE_ADD_SENCE = 101;
	public static final int TYPE_SELECT_TELEVISIONICON = 102;

	private LinearLayout llIcon;

	private List<Integer> list = new ArrayList<Integer>();
	private List<ImageView> iconList = new ArrayList<ImageView>();

	/**
	 * Index into list and iconList of the highlighted tile. -1 means nothing is chosen yet, and in
	 * that state confirming only shows a toast.
	 */
	private int selectIcon = -1;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_reicon);
		// initData must come first because initList reads type. initList must come before
		// initView, which creates one tile per list entry.
		initData();
		initList();
		initView();
		initEvent();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Configs.mDevice != null) {
			Configs.mDevice.setListener(deviceListener);
		}
	}

	@SuppressLint("InflateParams")
	private void initView() {
		llIcon = (LinearLayout) findViewById(R.id.llIcon);
		LinearLayout v = null;
		ImageView icon = null;
		iconList.clear();
		// five icons per row
		for (int i = 0; i < list.size(); i++) {
			// Indices 0, 5, 10 and so on start a new row inflated from icon_tab_hold and use its
			// first slot. The next four indices fill slots 2 to 5 of that same row, which are made
			// visible only here, when an entry fills them. For the 57 entries of the second set
			// this gives 11 full rows and a last row using slots 1 and 2.
			switch (i % 5) {
			case 0:
				v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.icon_tab_hold, null);
				llIcon.addView(v);
				icon = (ImageView) v.findViewById(R.id.ivIcon1);
				break;
			case 1:
				icon = (ImageView) v.findViewById(R.id.ivIcon2);
				icon.setVisibility(View.VISIBLE);
				break;
			case 2:
				icon = (ImageView) v.findViewById(R.id.ivIcon3);
				icon.setVisibility(View.VISIBLE);
				break;
			case 3:
				icon = (ImageView) v.findViewById(R.id.ivIcon4);
				icon.setVisibility(View.VISIBLE);
				break;
			case 4:
				icon = (ImageView) v.findViewById(R.id.ivIcon5);
				icon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// The plain tag is the entry's index, which onClick reads back. The row is stored
			// under the separate hold_tag key, so the two tags don't overwrite each other.
			icon.setTag(i);

			// A null entry leaves the tile without an image, but it is still clickable and
			// selectable.
			if (list.get(i) != null)
				icon.setImageResource(list.get(i));
			icon.setTag(R.id.hold_tag, v);
			icon.setOnClickListener(this);
			iconList.add(icon);
		}

	}

	private void initEvent() {
	}

	private void initList() {
		list.clear();
		if (type == TYPE_ADD_SENCE) {
			list.add(R.drawable.icon51);
			list.add(R.drawable.icon52);
			list.add(R.drawable.icon53);
			list.add(R.drawable.icon54);
			list.add(R.drawable.icon55);
			list.add(R.drawable.icon56);
			list.add(R.drawable.icon57);
			list.add(R.drawable.icon58);
			list.add(R.drawable.icon59);
			list.add(R.drawable.icon60);
			list.add(R.drawable.icon61);
			list.add(R.drawable.icon62);
			list.add(R.drawable.icon63);
			list.add(R.drawable.icon64);
			list.add(R.drawable.icon65);
			list.add(R.drawable.icon66);
			list.add(R.drawable.icon67);
			list.add(R.drawable.icon68);
			list.add(R.drawable.icon69);
			list.add(R.drawable.icon70);

			list.add(R.drawable.icon71);
			list.add(R.drawable.icon72);
			list.add(R.drawable.icon73);

			list.add(R.drawable.icon75);
			list.add(R.drawable.icon76);
		} else {
			list.add(R.drawable.icon__forward);
			list.add(R.drawable.icon_back);
			list.add(R.drawable.icon_backward);
			list.add(R.drawable.icon_change);
			list.add(R.drawable.icon_channel_down);
			list.add(R.drawable.icon_channel_up);
			list.add(R.drawable.icon_channel);
			list.add(R.drawable.icon_direction_down);
			list.add(R.drawable.icon_direction_left);
			list.add(R.drawable.icon_direction_right);
			list.add(R.drawable.icon_direction_up);
			list.add(R.drawable.icon_lr);
			list.add(R.drawable.icon_mune);
			list.add(R.drawable.icon_music);
			list.add(R.drawable.icon_num_0);
			list.add(R.drawable.icon_num_1);
			list.add(R.drawable.icon_num_2);
			list.add(R.drawable.icon_num_3);
			list.add(R.drawable.icon_num_4);
			list.add(R.drawable.icon_num_5);
			list.add(R.drawable.icon_num_6);
			list.add(R.drawable.icon_num_7);
			list.add(R.drawable.icon_num_8);
			list.add(R.drawable.icon_num_9);
			list.add(R.drawable.icon_ok);
			list.add(R.drawable.icon_stop);
			list.add(R.drawable.icon_switch);
			list.add(R.drawable.icon_video);
			list.add(R.drawable.icon_voice_down);
			list.add(R.drawable.icon_voice_nor_);
			list.add(R.drawable.icon_voice_up);
			list.add(R.drawable.icon_word);

			list.add(R.drawable.icon_scene_00);
			list.add(R.drawable.icon_scene_01);
			list.add(R.drawable.icon_scene_02);
			list.add(R.drawable.icon_scene_03);
			list.add(R.drawable.icon_scene_04);
			list.add(R.drawable.icon_scene_05);
			list.add(R.drawable.icon_scene_06);
			list.add(R.drawable.icon_scene_07);
			list.add(R.drawable.icon_scene_08);
			list.add(R.drawable.icon_scene_09);
			list.add(R.drawable.icon_scene_10);
			list.add(R.drawable.icon_scene_11);
			list.add(R.drawable.icon_scene_12);
			list.add(R.drawable.icon_scene_13);
			list.add(R.drawable.icon_scene_14);
			list.add(R.drawable.icon_scene_15);
			list.add(R.drawable.icon_scene_16);
			list.add(R.drawable.icon_scene_17);
			list.add(R.drawable.icon_scene_18);
			list.add(R.drawable.icon_scene_19);
			list.add(R.drawable.icon_scene_20);
			list.add(R.drawable.icon_scene_21);
			list.add(R.drawable.icon_scene_22);
			list.add(R.drawable.icon_scene_23);
			list.add(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivIcon1:
		case R.id.ivIcon2:
		case R.id.ivIcon3:
		case R.id.ivIcon4:
		case R.id.ivIcon5:
			// Resets the previous highlight to white, then marks the tapped tile transparent. The
			// new index comes from the tag set in initView.
			if (selectIcon != -1)
				iconList.get(selectIcon).setBackgroundColor(getResources().getColor(R.color.white));
			selectIcon = Integer.parseInt(v.getTag().toString());
			v.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case R.id.ivL:
			onBackPressed();
			break;
		case R.id.ivR:
			if (selectIcon == -1) {
				ToastUtils.showShort(IconActivity.this, getResources().getString(R.string.please_selecticon),
						Toast.LENGTH_LONG);
				return;
			}

			Intent intent = new Intent();
			// Returns the resource id at the chosen index to the calling activity.
			intent.putExtra("icon", list.get(selectIcon));
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		}
	}
}
