/*
 * Turns a flat list of devices into grouped rows for a ListView and builds a view for each row.
 * changeDevices groups devices by room and rooms by floor, then reads floor order from the
 * database on a worker thread and flattens the groups on the UI thread into floor header rows (id
 * -1), room header rows (id -2) and device rows. getView builds a new view for every row and fills
 * device rows from their commands and device type. It tags each control with its row view so the
 * listeners supplied by the caller can find the row. A touch listener fitted to the parent
 * ListView tracks drag direction, and getView uses that direction to give device rows sequence
 * numbers.
 */
package com.rensanex.app.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.ProgressDialogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.widget.SwitchView;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.RoomBean;

import io.techery.progresshint.ProgressHintDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSceneDeviceListAdapter extends BaseAdapter {
    /**
     * The four listeners come from the owner and are attached unchanged to every device row; the
     * handlers find their row through the tags set at the end of getView.
     */
    private CompoundButton.OnCheckedChangeListener oncheck;
    private View.OnClickListener onclick;
    private SeekBar.OnSeekBarChangeListener onseek;
    private SeekBar.OnSeekBarChangeListener onColorSeek;

    private LayoutInflater mInflater;
    private List<DeviceBean> devices;
    private Context context;
    /**
     * Sequence counter for device rows; it starts at -1 so the first numbered row gets 0.
     */
    private int devicePosition=-1;
    /**
     * Taken from the parent of the first getView call so the touch listener is attached only once.
     */
    private ListView listView;
    private final int ORIENTATION_UP=1;
    private final int ORIENTATION_DOWN=2;
    /**
     * Last drag direction reported by lvTouchListener; it starts as UP so rows built before any
     * touch are numbered.
     */
    private int orienTation=ORIENTATION_UP;
    private float starty,endy;
    /**
     * Highest list position that has received a sequence number; only positions above it get a new
     * one.
     */
    private int lastTagPosition=-1;
    private boolean hasScrool=false;
    /**
     * Maps list position to sequence number, so a row rebuilt later keeps the number it got the
     * first time it was shown.
     */
    private Map<Integer,Integer> tagMap=new HashMap<>();

    public static final int DEVICE_NAME_KEEP_LENGTH=15;

    /**
     * The devices list must be non-null because its size is logged. The context must be a
     * BaseActivity because changeDevices casts it to reach the floor DAO and runOnUiThread.
     */
    public MainSceneDeviceListAdapter(Context context, List<DeviceBean> devices,
                                      CompoundButton.OnCheckedChangeListener oncheck,
                                      SeekBar.OnSeekBarChangeListener onseek,
                                      SeekBar.OnSeekBarChangeListener onColorSeek,
                                      View.OnClickListener onclick) {
        this.context=context;
        this.mInflater=LayoutInflater.from(context);
        this.oncheck=oncheck;
        this.onseek=onseek;
        this.onColorSeek=onColorSeek;
        this.onclick=onclick;
        LogUtils.e(getClass().getSimpleName(),"MainSceneDeviceListAdapter: "+devices.size());


        // changeDevices sets the devices field to an empty list before it returns, so getCount
        // works right away and reports 0 until the floor query finishes.
        changeDevices(devices);


    }

    /**
     * Builds the grouped row list in three steps: devices into rooms, rooms into floors, then
     * floors in database order into rows. The rows become visible only after the background floor
     * query returns.
     */
    public void changeDevices(List<DeviceBean> sendDevices){

        // rooms keeps rooms in the order their first device appears; listIndex maps a room id to
        // its index in rooms.
        List<RoomBean> rooms=new ArrayList<>();
        HashMap<Integer,Integer> listIndex=new HashMap<>();
        final HashMap<Integer,List<RoomBean>> hashFloor=new HashMap<>();
        for (DeviceBean device : sendDevices) {
            // Rooms are keyed by room id and loaded by it (a room not stored gets a blank one). Each
            // room's floor id comes from the first device seen in it, so later devices in the same
            // room do not change its floor.
            int roomid=device.getDevice().getRid();
            if(listIndex.get(roomid)==null){
                RoomBean roomBean=new RoomBean(roomid);
                // RoomBean may have no stored Room, so a blank Room stands in, and it is given the
                // device's floor id.
                Room room=roomBean.getRoom()!=null?roomBean.getRoom():new Room();
                room.setFid(device.getDevice().getFid());
                roomBean.setRoom(room);
                rooms.add(roomBean);
                listIndex.put(roomid,rooms.size()-1);
            }
            // Example: devices A(rid 3), B(rid 5), C(rid 3) give rooms [3:{A,C}, 5:{B}].
            rooms.get(listIndex.get(roomid)).addDevices(device);
        }
        // Groups rooms by floor id; within a floor the rooms keep their first-seen order.
        for (RoomBean roomBean : rooms) {
            int fid=roomBean.getRoom().getFid();
            if(hashFloor.get(fid)==null){
                hashFloor.put(fid,new ArrayList<RoomBean>());
            }
            hashFloor.get(fid).add(roomBean);
        }

        // The field points at this list while it is still empty, and the UI callback fills it in
        // place. If changeDevices runs again before that callback, the earlier callback fills a
        // list the adapter no longer holds.
        final List<DeviceBean> newDevices=new ArrayList<>();
        this.devices=newDevices;
        // The dialog stays up until the UI-thread callback has built the rows.
        final ProgressDialogUtils progressDialogUtils=ProgressDialogUtils.getInstance(context);
        progressDialogUtils.show("");
        ThreadUtils.getInstance().doWork(new Runnable() {
            @Override
            public void run() {
                // The database query runs off the UI thread, and its result decides the floor
                // order. Each floor's fid is a String parsed with Integer.parseInt, so a
                // non-numeric fid throws NumberFormatException.
                final List<Floor> floors=((BaseActivity)context).mFloorDao.getAllFloorNoDistinc();
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each floor that has rooms gets a -1 header row with the floor name. Each
                        // room on it that has devices gets a -2 header row with the room name,
                        // followed by its devices. Rooms whose floor id matches no returned floor
                        // are never listed. Example: floor F1 (fid 1) holding room 3 {A,C} gives
                        // [F1 header, room 3 header, A, C].
                        for (Floor floor : floors) {
                            if (hashFloor.get(Integer.parseInt(floor.getFid()))!=null&&hashFloor.get(Integer.parseInt(floor.getFid())).size()!=0) {
                                newDevices.add(new DeviceBean(-1,floor.getName()));
                                for (RoomBean roomBean : hashFloor.get(Integer.parseInt(floor.getFid()))) {
                                    if(roomBean.getDevices().size()!=0){
                                        newDevices.add(new DeviceBean(-2,roomBean.getRoom().getName()));
                                        newDevices.addAll(roomBean.getDevices());
                                    }
                                }
                            }
                        }

                        // Needed because the list changed in place after the ListView may already
                        // have read the count.
                        notifyDataSetChanged();
                        progressDialogUtils.dismiss("");
                    }
                });
            }
        });
    }


    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is rebuilt.
        return position;
    }

    /**
     * Compares raw Y between successive events and updates starty on every move, so the direction
     * reflects only the latest step. Example: down at 400, move to 380 gives -20, which is UP; a
     * next move to 390 gives +10, which is DOWN. Returning false lets the ListView go on scrolling
     * normally.
     */
    View.OnTouchListener lvTouchListener=new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            starty=event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            hasScrool=true;
                            endy=event.getRawY();
                            if(endy-starty>0){
                                orienTation=ORIENTATION_DOWN;
                            }else{
                                orienTation=ORIENTATION_UP;
                            }
                            starty=endy;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    Log.e("LISTVIEWSCROLL","onTouch: "+orienTation+" , position ->"+devicePosition);
                    return false;
                }
            };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        // The parent is cast to ListView on the first call; any other parent type throws
        // ClassCastException.
        if(listView==null){
            listView= (ListView) parent;
            listView.setOnTouchListener(lvTouchListener);
        }
        // Floor header: the name is centred in dark text on a tinted background.
        if(devices.get(position).getDevice().getId()==-1){
            TabViewHolder viewHolder=new TabViewHolder(mInflater.inflate(R.layout.main_scene_floor_item,null));
            resultView=viewHolder.itemView;
            viewHolder.name.setText(devices.get(position).getDevice().getName());
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_black));
            viewHolder.name.setGravity(Gravity.CENTER_HORIZONTAL);
            resultView.findViewById(R.id.rlDetail).setBackgroundColor(context.getResources().getColor(R.color.F0F2F5));
        }else if(devices.get(position).getDevice().getId()==-2){
            TabViewHolder viewHolder=new TabViewHolder(mInflater.inflate(R.layout.main_scene_floor_item,null));
            resultView=viewHolder.itemView;
            viewHolder.name.setText(devices.get(position).getDevice().getName());
            viewHolder.name.setGravity(Gravity.NO_GRAVITY);
            // A -2 row always follows either a -1 row or a device row, so position-1 is valid. The
            // spacer shows only when the previous row is a device, which means it is not the first
            // room on its floor.
            if((devices.get(position-1)).getDevice().getId()!=-1){
                resultView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
            }
        }else{
            final DeviceViewHolder viewHolder=new DeviceViewHolder(mInflater.inflate(R.layout.main_device_item,null));
            resultView=viewHolder.itemView;

            // Commands are applied in order, so where several commands set the same control, the
            // last one wins.
            for (Commond commond : devices.get(position).getCommond()) {

                if ("slider".equals(commond.getType())){ //滚动条
                    // Slider commands with these names leave both seek bars untouched; a "温度"
                    // slider is shown as text further down instead.
                    if("蓝色".equals(commond.getName())||"红色".equals(commond.getName())||"绿色".equals(commond.getName())||"温度".equals(commond.getName())){

                    }else if("百叶角度".equals(commond.getName())){
                        // The bar runs from 0 to max-min and is offset by min. Example: min 16,
                        // max 30, value 20 gives max 14 and progress 4. A non-numeric value throws
                        // NumberFormatException.
                        viewHolder.sbSeekBar2Progress.setMax(commond.getMax() - commond.getMin());
                        viewHolder.sbSeekBar2Progress.setProgress(Integer.parseInt(commond.getValue())-commond.getMin());
                    }else {
                        viewHolder.sbSeekBarProgress.setMax(commond.getMax() - commond.getMin());
                        viewHolder.sbSeekBarProgress.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                    }
                } else if("switch".equals(commond.getType())){ //开关
                    if("播放/停止".equals(commond.getName())){
                        viewHolder.ivPlay.setChecked("1".equals(commond.getValue()));
                    }
                    Log.e("cmd", commond.getId() + "- cmd -" + commond.getValue());
                    // Every switch command, including "播放/停止", also sets isOpen, so the last
                    // switch command decides its state.
                    viewHolder.isOpen.setChecked("1".equals(commond.getValue()));

                }
                // The target temperature shows as the whole value followed by ℃. The raw string
                // goes in the tag so handlers can read it back.
                if("温度".equals(commond.getName())){
                    if("slider".equals(commond.getType())){
                        viewHolder.tvActionTemp.setText(Integer.parseInt(commond.getValue())+"℃");
                        viewHolder.tvActionTemp.setTag(commond.getValue());
                    }else if("button".equals(commond.getType())){
                        viewHolder.tvActionTemp.setText(Integer.parseInt(commond.getValue())+"℃");
                        viewHolder.tvActionTemp.setTag(commond.getValue());
                    }
                }else if("实际温度".equals(commond.getName())&&"button".equals(commond.getType())){
                    viewHolder.tvActionRealTemp.setText(Integer.parseInt(commond.getValue())+"℃");
                    viewHolder.tvActionRealTemp.setTag(commond.getValue());

                }

            }
            // Device rows are numbered only while the last drag was upward and only past the
            // highest position numbered so far. Example: device rows at positions 2, 3 and 4 shown
            // first get 0, 1 and 2. Header rows never take a number. When the user scrolls back,
            // those positions are not above lastTagPosition and keep their stored numbers. A
            // position first shown during a downward drag gets no entry, so its tag is null.
            if (orienTation == ORIENTATION_UP && position>lastTagPosition){
                lastTagPosition = position;
                devicePosition++;
                tagMap.put(position, devicePosition);
            }

            // The row's tag is its sequence number.
            viewHolder.itemView.setTag(tagMap.get(position));


            viewHolder.name.setText(devices.get(position).getDevice().getName());
            viewHolder.rlDetail.setOnClickListener(onclick);
            viewHolder.isOpen.setOnCheckedChangeListener(oncheck);
            viewHolder.ivPrevious.setOnClickListener(onclick);
            viewHolder.ivPlay.setOnClickListener(onclick);
            viewHolder.ivNext.setOnClickListener(onclick);
            viewHolder.ivActionClose.setOnClickListener(onclick);
            viewHolder.ivActionStop.setOnClickListener(onclick);
            viewHolder.ivActionOpen.setOnClickListener(onclick);
            viewHolder.ivActionAdd.setOnClickListener(onclick);
            viewHolder.ivActionReduce.setOnClickListener(onclick);

            ((ProgressHintDelegate.SeekBarHintDelegateHolder)viewHolder.sbSeekBarProgress).getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
                @Override
                public String getHint(SeekBar seekBar, int progress) {
                    return StringUtils.myPercent(progress,seekBar.getMax());
                }
            });

            viewHolder.sbSeekBarProgress.setOnSeekBarChangeListener(onseek);
            ((ProgressHintDelegate.SeekBarHintDelegateHolder)viewHolder.sbSeekBar2Progress).getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
                @Override
                public String getHint(SeekBar seekBar, int progress) {
                    return StringUtils.myPercent(progress,seekBar.getMax());
                }
            });

            viewHolder.sbSeekBar2Progress.setOnSeekBarChangeListener(onseek);
            viewHolder.sbColorBarProgress.setOnSeekBarChangeListener(onColorSeek);

            //初始化操作信息
            viewHolder.llSeekBarAction.setVisibility(View.VISIBLE);
            viewHolder.tvSeekBarvalNameSeekBar.setText(context.getResources().getString(R.string.mingdu));
            viewHolder.llSeekBar2Action.setVisibility(View.GONE);
            viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_dark);
            viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_bright);


            viewHolder.llColorBarAction.setVisibility(View.GONE);
            viewHolder.rlAllControl.setVisibility(View.VISIBLE);
            viewHolder.isOpen.setVisibility(View.VISIBLE);
            viewHolder.llActionTemp.setVisibility(View.GONE);
            viewHolder.llMusicControl.setVisibility(View.GONE);

            // The device type is used as an ordinal into DeviceType; a value outside its range
            // throws ArrayIndexOutOfBoundsException. Types with no case keep the defaults and the
            // layout's icon.
            switch (DeviceType.values()[devices.get(position).getDevice().getType()]) {
                // "地暖" and "空调" show the target temperature with add and reduce buttons and hide
                // the real temperature.
                case 地暖:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_warm);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.llActionTemp.setVisibility(View.VISIBLE);
                    viewHolder.tvActionRealTemp.setVisibility(View.GONE);
                    viewHolder.tvActionTemp.setVisibility(View.VISIBLE);
                    viewHolder.ivActionAdd.setVisibility(View.VISIBLE);
                    viewHolder.ivActionReduce.setVisibility(View.VISIBLE);

                    break;
                // Shows only the real temperature, with no add or reduce buttons.
                case 新风:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_ventilation);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.llActionTemp.setVisibility(View.VISIBLE);
                    viewHolder.tvActionRealTemp.setVisibility(View.VISIBLE);
                    viewHolder.tvActionTemp.setVisibility(View.GONE);
                    viewHolder.ivActionAdd.setVisibility(View.GONE);
                    viewHolder.ivActionReduce.setVisibility(View.GONE);

                    break;
                case 空调:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_ac);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.llActionTemp.setVisibility(View.VISIBLE);
                    viewHolder.tvActionRealTemp.setVisibility(View.GONE);
                    viewHolder.tvActionTemp.setVisibility(View.VISIBLE);
                    viewHolder.ivActionAdd.setVisibility(View.VISIBLE);
                    viewHolder.ivActionReduce.setVisibility(View.VISIBLE);


                    break;
                // The first bar turns into a volume bar. Previous and next are INVISIBLE rather
                // than GONE, so they still take up space around the play control.
                case 音乐控制:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_music);
                    viewHolder.isOpen.setVisibility(View.GONE);
                    viewHolder.tvSeekBarvalNameSeekBar.setText(context.getResources().getString(R.string.voice));
                    viewHolder.llMusicControl.setVisibility(View.VISIBLE);
                    viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_mute);
                    viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_loud);
                    viewHolder.ivPrevious.setVisibility(View.INVISIBLE);
                    viewHolder.ivNext.setVisibility(View.INVISIBLE);
                    break;
                // "色灯" and "GVS色灯" hide the bar, the colour bar and the shared control block,
                // leaving only the icon, name and the row's other views.
                case 色灯:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp2);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.llColorBarAction.setVisibility(View.GONE);
                    viewHolder.rlAllControl.setVisibility(View.GONE);
                    break;
                case GVS色灯:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp2);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.llColorBarAction.setVisibility(View.GONE);
                    viewHolder.rlAllControl.setVisibility(View.GONE);
                    break;
                case 吊灯:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp1);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    break;
                case 台灯:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_lamp1);
                    viewHolder.rlAllControl.setVisibility(View.GONE);
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    break;
                // Shows two bars: the first as opening with up and down icons, the second as
                // angle.
                case 百叶窗:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                    viewHolder.isOpen.setVisibility(View.GONE);

                    viewHolder.llSeekBar2Action.setVisibility(View.VISIBLE);
                    viewHolder.tvSeekBar2valNameSeekBar.setText(context.getResources().getString(R.string.angle));
                    viewHolder.tvSeekBarvalNameSeekBar.setText(context.getResources().getString(R.string.open1));
                    viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_up);
                    viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_down);
                    viewHolder.ivActionSeekBar2LeftIcon.setImageResource(R.drawable.curtain_ic_angle1);
                    viewHolder.ivActionSeekBar2RightIcon.setImageResource(R.drawable.curtain_ic_angle2);

                    break;
                // Keeps only the first bar, relabelled as opening with up and down icons, and
                // hides the on/off switch.
                case 卷叶窗:
                    viewHolder.icon.setImageResource(R.drawable.device_ic_curtains);
                    viewHolder.isOpen.setVisibility(View.GONE);

                    viewHolder.tvSeekBarvalNameSeekBar.setText(context.getResources().getString(R.string.open1));
                    viewHolder.ivActionSeekBarLeftIcon.setImageResource(R.drawable.device_set_ic_up);
                    viewHolder.ivActionSeekBarRightIcon.setImageResource(R.drawable.device_set_ic_down);

                    break;
                case 通用开关:
                    viewHolder.llSeekBarAction.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.device_ic_button);
                    break;
            }

            // Every control's tag is the row view. A handler can get the row through getTag() and
            // the row's sequence number through the row's own tag.
            viewHolder.sbSeekBarProgress.setTag(viewHolder.itemView);
            viewHolder.sbSeekBar2Progress.setTag(viewHolder.itemView);
            viewHolder.sbColorBarProgress.setTag(viewHolder.itemView);
            viewHolder.isOpen.setTag(viewHolder.itemView);
            viewHolder.rlDetail.setTag(viewHolder.itemView);
            viewHolder.ivPrevious.setTag(viewHolder.itemView);
            viewHolder.ivPlay.setTag(viewHolder.itemView);
            viewHolder.ivNext.setTag(viewHolder.itemView);
            viewHolder.ivActionClose.setTag(viewHolder.itemView);
            viewHolder.ivActionStop.setTag(viewHolder.itemView);
            viewHolder.ivActionOpen.setTag(viewHolder.itemView);
            viewHolder.ivActionAdd.setTag(viewHolder.itemView);
            viewHolder.ivActionReduce.setTag(viewHolder.itemView);

        }


        return resultView;
    }

    /**
     * Holds the views of a floor or room header row. A null view is rejected at once, so a failed
     * inflate shows up here rather than later.
     */
    class TabViewHolder{
        View itemView;
        TextView name;
        CheckBox cb;
        public TabViewHolder(View itemView) {
            if(itemView==null){
                throw new IllegalArgumentException("itemView can not be null!");
            }
            this.itemView=itemView;
            name=(TextView)itemView.findViewById(R.id.tvName);
            cb=(CheckBox)itemView.findViewById(R.id.item_cb);
        }
    }

    /**
     * Holds every control of a device row, looked up once by id from main_device_item; getView
     * then shows or hides groups of them per device type.
     */
    class DeviceViewHolder{
        View itemView;

        ImageView icon;
        TextView name;
        SwitchView isOpen;
        RelativeLayout rlDetail;
        //滚动条
        LinearLayout llSeekBarAction;
        TextView tvSeekBarvalNameSeekBar;
        SeekBar sbSeekBarProgress;
        ImageView ivActionSeekBarLeftIcon;
        ImageView ivActionSeekBarRightIcon;
        //滚动条2
        LinearLayout llSeekBar2Action;
        TextView tvSeekBar2valNameSeekBar;
        SeekBar sbSeekBar2Progress;
        ImageView ivActionSeekBar2LeftIcon;
        ImageView ivActionSeekBar2RightIcon;
        //色彩调节
        LinearLayout llColorBarAction;
        TextView tvColorBarValName;
        SeekBar sbColorBarProgress;
        //展开操作
        LinearLayout llActionSpread;
        TextView tvActionSpreadValName;
        ImageView ivActionClose;
        ImageView ivActionStop;
        ImageView ivActionOpen;

        //温度调节
        LinearLayout llActionTemp;
        TextView tvActionTempValName;
        ImageView ivActionAdd;
        TextView tvActionTemp;
        TextView tvActionRealTemp;
        ImageView ivActionReduce;
        LinearLayout llMusicControl;
        ImageView ivPrevious;
        CheckBox ivPlay;
        ImageView ivNext;
        RelativeLayout rlAllControl;

        /**
         * Looks up each control by its id; any id missing from the layout leaves that field null,
         * and getView would then fail when it uses that field.
         */
        public DeviceViewHolder(View itemView) {
            if(itemView==null){
                throw new IllegalArgumentException("itemView can not be null!");
            }
            this.itemView=itemView;
            icon=(ImageView)itemView.findViewById(R.id.ivIcon);
            name=(TextView)itemView.findViewById(R.id.tvActionName);
            isOpen=(SwitchView)itemView.findViewById(R.id.svActionIsOpen);
            rlDetail=(RelativeLayout)itemView.findViewById(R.id.rlDetail);

            //统一操作
            rlAllControl=itemView.findViewById(R.id.rlAllControl);

            //音乐控制
            llMusicControl=itemView.findViewById(R.id.llMusicControl);
            ivPrevious=itemView.findViewById(R.id.ivPrevious);
            ivPlay=itemView.findViewById(R.id.ivPlay);
            ivNext=itemView.findViewById(R.id.ivNext);
            //滚动调节
            llSeekBarAction=itemView.findViewById(R.id.llActionSeekBar);
            tvSeekBarvalNameSeekBar=itemView.findViewById(R.id.tvActionSeekBarValName);
            sbSeekBarProgress=(SeekBar)itemView.findViewById(R.id.sbActionSeekBarProgress);
            ivActionSeekBarLeftIcon=itemView.findViewById(R.id.ivActionSeekBarLeftIcon);
            ivActionSeekBarRightIcon=itemView.findViewById(R.id.ivActionSeekBarRightIcon);
            //滚动调节2
            llSeekBar2Action=itemView.findViewById(R.id.llActionSeekBar2);
            tvSeekBar2valNameSeekBar=itemView.findViewById(R.id.tvActionSeekBar2ValName);
            sbSeekBar2Progress=(SeekBar)itemView.findViewById(R.id.sbActionSeekBar2Progress);
            ivActionSeekBar2LeftIcon=itemView.findViewById(R.id.ivActionSeekBar2LeftIcon);
            ivActionSeekBar2RightIcon=itemView.findViewById(R.id.ivActionSeekBar2RightIcon);
            //色彩调节
            llColorBarAction=itemView.findViewById(R.id.llActionColorBar);
            tvColorBarValName=itemView.findViewById(R.id.tvActionColorBarValName);
            sbColorBarProgress=(SeekBar) itemView.findViewById(R.id.sbActionColorBarProgress);
            //展开调节
            llActionSpread=itemView.findViewById(R.id.llActionSpread);
            tvActionSpreadValName=itemView.findViewById(R.id.tvActionSpreadValName);
            ivActionClose=itemView.findViewById(R.id.ivActionClose);
            ivActionStop=itemView.findViewById(R.id.ivActionStop);
            ivActionOpen=itemView.findViewById(R.id.ivActionOpen);

            //温度调节
            llActionTemp=itemView.findViewById(R.id.llActionTemp);
            tvActionTempValName=itemView.findViewById(R.id.tvActionTempValName);
            ivActionAdd=itemView.findViewById(R.id.ivActionAdd);
            tvActionTemp=itemView.findViewById(R.id.tvActionTemp);
            tvActionRealTemp=itemView.findViewById(R.id.tvActionRealTemp);
            ivActionReduce=itemView.findViewById(R.id.ivActionReduce);


        }


    }

}
