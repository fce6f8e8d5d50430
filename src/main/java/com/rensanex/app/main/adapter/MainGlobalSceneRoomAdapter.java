/*
 * Builds a read-only flat list of floor header rows, each followed by that floor's rooms, and
 * shows each room with an icon chosen by its name. The constructor groups rooms by floor id.
 * changeData rebuilds the list by the floor's parsed fid and refreshes the view.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.main.bean.RoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainGlobalSceneRoomAdapter extends BaseAdapter {


    /**
     * Public, so callers read rows (headers and rooms) directly by position.
     */
    public List<RoomBean> list;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Static, so every instance shares it, and each constructor replaces it with an empty map.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public MainGlobalSceneRoomAdapter(Context context, HashMap<Integer, List<RoomBean>> rooms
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
        list = new ArrayList<>();

        for (Floor floor : floors) {
            // Floors missing from the map or with no rooms get no header. Every room of the
            // remaining floors is added, whether or not it has devices.
            if (rooms.get(floor.getId()) == null) {
                continue;
            }
            if (rooms.get(floor.getId()).size() == 0) {
                continue;
            }
            list.add(new RoomBean(floor.getName(), floor.getId()));
            list.addAll(rooms.get(floor.getId()));
        }
    }

    /**
     * 用新的房间和楼层数据刷新列表
     * @param rooms 房间信息
     * @param floors 楼层信息
     */
    public void changeData(HashMap<Integer, List<RoomBean>> rooms,List<Floor> floors) {
        // The list is looked up and headed by Integer.parseInt(floor.getFid()) rather than
        // floor.getId(); a fid that is not a number throws NumberFormatException.
        list = new ArrayList<>();
        for (Floor floor : floors) {
            String fid = floor.getFid();
            int i = Integer.parseInt(fid);
            if (rooms.get(i) == null) {
                continue;
            }
            if (rooms.get(i).size() == 0) {
                continue;
            }
            list.add(new RoomBean(floor.getName(), i));
            list.addAll(rooms.get(i));
        }
        notifyDataSetChanged();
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

        // Headers (room id -1) use the floor layout, and every header after the first shows its
        // spacer. Rooms use the second room layout, which has an icon view.
        if (list.get(position).getRoom().getId() == -1) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.main_scene_floor_item, null));
            item = viewHolder.itemView;
            item.setTag(item);
            if (position != 0) {
                viewHolder.itemView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.main_scene_room_item2, null));
            item = viewHolder.itemView;
            item.setTag(item);
            viewHolder.icon = (ImageView) viewHolder.itemView.findViewById(R.id.sceneIcon);
        }

        //设置房间的图标
        if (viewHolder.icon != null) {
            switch (list.get(position).getRoom().getName()) {
                case "调光":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp2);
                    break;
                case "灯光":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp1);
                    break;
                case "地暖":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_warm);
                    break;
                case "空调":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_ac);
                    break;
                case "传感器":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_pm25);
                    break;
                case "窗帘":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                    break;
                case "通用按钮":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_button);
                    break;
                case "音乐":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_music);
                    break;
                case "风机盘管":
                    viewHolder.icon.setImageResource(R.drawable.device_ic_voc);
                    break;
                default:
                    viewHolder.icon.setImageResource(R.drawable.scene_ic_home);
            }
        }

        // The background is set to white on every row, headers and rooms alike.
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        viewHolder.name.setText(list.get(position).getRoom().getName());

        return item;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MainGlobalSceneRoomAdapter.isSelected = isSelected;
    }

    class ViewHolder {
        View itemView;
        TextView name;
        ImageView icon;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView can not be null!");
            }

            this.itemView = itemView;

            name = (TextView) itemView.findViewById(R.id.tvName);
        }
    }


}
