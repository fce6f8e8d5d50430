/*
 * Builds one flat list for choosing rooms: a header row for each floor that has rooms, followed by
 * that floor's rooms that have devices. Each row has a checkbox backed by a static map from
 * position to Boolean. getSelectedRooms walks the list in order and groups the checked rooms under
 * the fid of the floor header above them.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.utils.DensityUtil;
import com.rensanex.app.main.bean.RoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainGlobalSceneAddRoomAdapter extends BaseAdapter {

    private List<RoomBean> list;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Static, so all instances share one map, and each new adapter replaces it with an empty one.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public MainGlobalSceneAddRoomAdapter(Context context, HashMap<Integer, List<RoomBean>> rooms
    ,List<Floor> floors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initDate(rooms,floors);
    }

    /**
     * @param rooms 房间数据
     */
    private void initDate(HashMap<Integer, List<RoomBean>> rooms,List<Floor> floors) {

        // Floors with an empty room list are skipped. Rooms with no devices are left out, but the
        // floor's header is still added even if every one of its rooms is left out. The header
        // carries the floor's fid parsed as an int.
        list = new ArrayList<>();

        for (Floor floor : floors) {
            if (rooms.get(floor.getId()).size() == 0) {
                continue;
            }
            list.add(new RoomBean(floor.getName(), Integer.parseInt(floor.getFid())));
            for (RoomBean room : rooms.get(floor.getId())) {
                if (room.getDevices().size() == 0) {
                    continue;
                }
                list.add(room);
            }
        }

        // Every position, headers included, starts unchecked; getView unboxes the stored flag, so
        // every position needs an entry.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View item = null;

        // Rows whose room id is -1 are drawn as floor headers. A new view is inflated on every
        // call, and convertView is not reused.
        if (list.get(position).getRoom().getId() == -1) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.main_scene_floor_item, null));
            item = viewHolder.itemView;
            item.setTag(item);
            // Every header except the first shows its spacer and gets 5dp of extra top padding to
            // separate it from the floor above.
            if (position != 0) {
                viewHolder.itemView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                item.setPadding(item.getPaddingLeft(), item.getPaddingTop() + DensityUtil.dp2px(context, 5),
                        item.getPaddingRight(), item.getPaddingBottom());
                item.setLayoutParams(lp);
            }
        } else {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.main_scene_room_item, null));
            item = viewHolder.itemView;
            item.setTag(item);
        }

        viewHolder.name.setText(list.get(position).getRoom().getName());
        viewHolder.cb.setChecked(getIsSelected().get(position));

        return item;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * A map passed in here replaces the shared static map, so it must hold a flag for every
     * position that getView will draw.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MainGlobalSceneAddRoomAdapter.isSelected = isSelected;
    }

    class ViewHolder {
        View itemView;
        TextView name;
        CheckBox cb;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView can not be null!");
            }

            this.itemView = itemView;

            name = (TextView) itemView.findViewById(R.id.tvName);
            cb = (CheckBox) itemView.findViewById(R.id.item_cb);
        }
    }

    /**
     * 获取已选的房间信息<"fid" , "List<room>">
     * @return 已选的房间信息
     */
    public HashMap<Integer, List<RoomBean>> getSelectedRooms() {
        // Example: the rows [header fid 1, room A checked, room B unchecked] give {1: [copy of
        // A]}. Each room looks up its list by its own fid, so a room's floor header must come
        // before it in the list.
        HashMap<Integer, List<RoomBean>> mSceneSelectedRooms = new HashMap<Integer, List<RoomBean>>();
        boolean isSelect = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRoom().getId() == -1) {
                mSceneSelectedRooms.put(list.get(i).getRoom().getFid(), new ArrayList<RoomBean>());
                // The header's own flag is forced back to false, so a header never counts as a
                // selected room.
                isSelected.put(i, false);
            } else if (isSelected.get(i)) {
                isSelect = true;
                List<RoomBean> room = mSceneSelectedRooms.get(list.get(i).getRoom().getFid()); //得到所在楼层的房间信息
                room.add(new RoomBean(list.get(i)));
                mSceneSelectedRooms.put(list.get(i).getRoom().getFid(), room);
            }
        }
        // Returns null when no room is checked; floors with no checked rooms map to empty lists.
        if (!isSelect) {
            mSceneSelectedRooms = null;
        }
        return mSceneSelectedRooms;
    }
}
