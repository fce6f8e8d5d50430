/*
 * Shows the rooms of one floor as tiles: the first room in the floor's list fills a large saloon
 * tile, and the rest fill rows of two slots, each with a picture, name and text colors. Room data
 * is read from the shared GvsConfig maps through the floor index. A tap or long press stores the
 * chosen room in GvsConfig.mSelectRoom, which the device list, the rename dialog and the recolor
 * and picture screens then work on. onCreateView finds the views, onActivityCreated attaches the
 * saloon and dialog listeners, and onResume rebuilds every tile. A long press opens a bottom menu
 * whose buttons come back to onClick, and a returned picture change redraws the last long-pressed
 * small tile.
 */
package com.rensanex.app.main.activity.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensanex.app.R;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.widget.dialog.EditDialog;
import com.rensanex.app.main.activity.control.DeviceListActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.ReColorActivity;
import com.rensanex.app.main.activity.home.setting.ReplaceHeadActivity;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.BottomView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FloorFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code 0x101 (257) for the picture-replacement screen; onActivityResult only acts on
     * this value.
     */
    public static int REQUEST_CODE_CHANGEROOMBACK = 0x101;
    /**
     * Host activity, used for its room and scene DAOs and for runOnUiThread; onResume sets it
     * again from getActivity, so it is current even if setContent was given an older instance.
     */
    private HomeActivity activity;
    /**
     * Position in GvsConfig.mFloors; each lookup turns it into a floor id, and that id keys
     * GvsConfig.mRooms.
     */
    private int floorIndex;
    private Floor floors;
    /**
     * Context for inflating rows, building the dialog and starting activities.
     */
    private Context contexts;
    private LinearLayout llContent;
    private RelativeLayout rlSaloon;
    private View view;
    /**
     * ivRoom, vRoom and tvRoomName are cursors that loadRoom points at the slot it is filling;
     * they keep their last values after the loop and between calls.
     */
    private ImageView ivRoom = null;
    private RelativeLayout vRoom = null;
    private TextView tvRoomName = null;
    // 客厅换色/换图
    private boolean isBig = false;

    /**
     * Bottom menu for long-pressed tiles; it gets this fragment as its click listener, so its
     * buttons arrive in onClick below.
     */
    private BottomView menuWindow;
    /**
     * Rename dialog; its confirm handler is attached in initEvent.
     */
    private EditDialog eDialog;

    /**
     * Hands in the host, floor and floor index and builds the menu. If it is skipped, initView
     * falls back to getContext and the long-press handlers create the menu on first use.
     */
    public void setContent(HomeActivity context, Floor floor, int Index) {
        contexts = context;
        activity = context;
        floors = floor;
        floorIndex = Index;
        menuWindow = new BottomView(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the root in fragment_floor are
        // not applied against the container.
        view = inflater.inflate(R.layout.fragment_floor, null);

        // initView must run before initEvent, which needs rlSaloon and eDialog.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    private void initView() {
        rlSaloon = (RelativeLayout) view.findViewById(R.id.rlSaloon);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        // Fallback for a fragment used without setContent, so EditDialog and the row inflation
        // still get a context.
        if (contexts == null) {
            Log.i("----###", "FloorFragment contexts =null");
            contexts = getContext();
        }
        eDialog = new EditDialog(contexts);
    }

    private void loadRoom() {
        // Removes the rows from the previous pass so a second call (each onResume, each rename)
        // does not add duplicates; the saloon tile is outside llContent and is simply overwritten.
        llContent.removeAllViews();
        // Rooms of the current floor, in stored order; index 0 always goes to the saloon, so at
        // least one room is expected here.
        List<RoomBean> mRoom = GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId());
        LinearLayout vHold = null;
        for (int i = 0; i < mRoom.size(); i++) {
            // Odd indices start a new row and take its left slot; even indices above 0 take the
            // right slot of that row. With 4 rooms: 0 is the saloon, 1 and 2 share the first row,
            // 3 sits alone on the second.
            switch (i % 2) {
                case 0:
                    if (i == 0) {
                        rlSaloon.setVisibility(View.VISIBLE);
                    } else {
                        vRoom = (RelativeLayout) vHold.findViewById(R.id.rlRoom2);
                        tvRoomName = (TextView) vHold.findViewById(R.id.tvRoom2);
                        ivRoom = (ImageView) vHold.findViewById(R.id.ivRoom2);
                        vRoom.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    vHold = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.room_tab_hold, null);
                    llContent.addView(vHold);
                    vRoom = (RelativeLayout) vHold.findViewById(R.id.rlRoom1);
                    tvRoomName = (TextView) vHold.findViewById(R.id.tvRoom1);
                    ivRoom = (ImageView) vHold.findViewById(R.id.ivRoom1);
                    break;
            }
            // Picks a built-in picture by i % 6 and records its resource id as an Integer under
            // hold_tag, which onClick later reads as the default picture. When i is 0 this targets
            // whatever tile ivRoom last pointed to.
            if (ivRoom != null) {
                switch (i % 6) {
                    case 0:
                        Glide.with(this).
                                load(R.drawable.keting)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.keting);
                        break;
                    case 1:
                        Glide.with(this).
                                load(R.drawable.yingyue)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.yingyue);
                        break;
                    case 2:
                        Glide.with(this).
                                load(R.drawable.shafa)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.shafa);
                        break;
                    case 3:
                        Glide.with(this).
                                load(R.drawable.canting)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.canting);
                        break;
                    case 4:
                        Glide.with(this).
                                load(R.drawable.dinuan)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.dinuan);
                        break;
                    case 5:
                        Glide.with(this).
                                load(R.drawable.keting)
                                .into(ivRoom);
                        ivRoom.setTag(R.id.hold_tag, R.drawable.keting);
                        break;
                }
            }
            // Index 0 fills the saloon tile instead of a row slot.
            if (i == 0) {
                // A value of -1 for either color means no custom color was chosen, so the layout's
                // own color stays.
                if (mRoom.get(i).getRoom().getTextBgColor() != -1)
                    rlSaloon.findViewById(R.id.tvSaloon).setBackgroundResource(mRoom.get(i).getRoom().getTextBgColor());
                if (mRoom.get(i).getRoom().getTextColorId() != -1)
                    ((TextView) rlSaloon.findViewById(R.id.tvSaloon)).setTextColor(getResources().getColor(mRoom.get(i).getRoom().getTextColorId()));

                // A stored picture is used only if the path is non-empty, is not the literal text
                // "null", and the file at the URI's path exists; otherwise a built-in picture is
                // shown.
                if (!TextUtils.isEmpty(mRoom.get(i).getRoom().getDrawable()) && !"null".equals(mRoom.get(i).getRoom().getDrawable())
                        && new File(Uri.parse(mRoom.get(i).getRoom().getDrawable()).getPath()).exists()) {
                    Glide.with(this)
                            .load(Uri.parse(mRoom.get(i).getRoom().getDrawable()))
                            .asBitmap()
                            .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                } else {
                    // This branch only runs for index 0, so only case 0 is ever reached and the
                    // saloon falls back to livingroom_new01.
                    switch (i % 6) {
                        case 0:
                            Glide.with(this).
                                    load(R.drawable.livingroom_new01)
                                    .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                            break;
                        case 1:
                            Glide.with(this).
                                    load(R.drawable.yingyue)
                                    .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                            break;
                        case 2:
                            Glide.with(this).
                                    load(R.drawable.shafa)
                                    .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                            break;
                        case 3:
                            Glide.with(this).
                                    load(R.drawable.canting)
                                    .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                            break;
                        case 4:
                            Glide.with(this).
                                    load(R.drawable.dinuan)
                                    .into((ImageView) rlSaloon.findViewById(R.id.ivSaloon));
                            break;
                    }
                }
                ((TextView) rlSaloon.findViewById(R.id.tvSaloon)).setText(mRoom.get(i).getRoom().getName());
            } else {
                // The tag holds the room's index in the floor's list; the click handlers read it
                // back to find the room.
                vRoom.setTag(i);
                tvRoomName.setText(mRoom.get(i).getRoom().getName());
                if (mRoom.get(i).getRoom().getTextBgColor() != -1)
                    tvRoomName.setBackgroundResource(mRoom.get(i).getRoom().getTextBgColor());
                if (mRoom.get(i).getRoom().getTextColorId() != -1)
                    tvRoomName.setTextColor(getResources().getColor(mRoom.get(i).getRoom().getTextColorId()));
                if (!TextUtils.isEmpty(mRoom.get(i).getRoom().getDrawable()) && !"null".equals(mRoom.get(i).getRoom().getDrawable())
                        && new File(Uri.parse(mRoom.get(i).getRoom().getDrawable()).getPath()).exists()) {
                    Glide.with(this)
                            .load(Uri.parse(mRoom.get(i).getRoom().getDrawable()))
                            .asBitmap()
                            .into(ivRoom);
                    // Replaces the Integer resource id in hold_tag with the String path, which
                    // onClick picks up through its ClassCastException branch.
                    ivRoom.setTag(R.id.hold_tag, mRoom.get(i).getRoom().getDrawable());
                }
                vRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selects the tapped room and loads its scenes through the host's DAO
                        // before the device list opens.
                        GvsConfig.mSelectRoom = GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get((Integer) view.getTag());
                        GvsConfig.mRoomScene = SceneBean.getSceneBeanEmpty(activity.mSceneDao.getByRoom(GvsConfig.mSelectRoom.getRoom().getId()));
                        IntentUtils.getInstance().startActivity(contexts, DeviceListActivity.class);
                    }
                });
                // Copies of the loop index and the current image view, because the cursor fields
                // move on to later slots before a long press happens.
                final int finalI = i;
                final ImageView tileIv = ivRoom;
                vRoom.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        tileIv.setTag(R.id.hold_tag_position, finalI);
                        // Remembered so onClick can read the tile's default picture and
                        // onActivityResult can draw the replaced picture into it.
                        longPosition = tileIv;
                        // Marks the long press as one on a small tile, so onClick reads the tile's
                        // own picture rather than the saloon default.
                        isBig = false;
                        GvsConfig.mSelectRoom = GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get((Integer) view.getTag());
                        if (menuWindow == null) {
                            menuWindow = new BottomView(activity, FloorFragment.this);
                        }
                        // Dims the host window to half opacity while the menu is shown.
                        menuWindow.backgroundAlpha(activity, 0.5f);
                        menuWindow.show(GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get((Integer) view.getTag()).getRoom().getName());
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }
    }

    private void initEvent() {
        rlSaloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saloon always stands for room 0 of the floor.
                GvsConfig.mSelectRoom = GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get(0);
                GvsConfig.mRoomScene = SceneBean.getSceneBeanEmpty(activity.mSceneDao.getByRoom(GvsConfig.mSelectRoom.getRoom().getId()));
                IntentUtils.getInstance().startActivity(contexts, DeviceListActivity.class);
            }
        });
        rlSaloon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Marks the long press as one on the saloon, so the recolor screens get
                // livingroom_new01 as their default picture.
                isBig = true;
                GvsConfig.mSelectRoom = GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get(0);
                if (menuWindow == null) {
                    menuWindow = new BottomView(activity, FloorFragment.this);
                }
                menuWindow.backgroundAlpha(activity, 0.5f);
                menuWindow.show(GvsConfig.mRooms.get(GvsConfig.mFloors.get(floorIndex).getId()).get(0).getRoom().getName());
                return false;
            }
        });

        eDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renames whichever room was last selected by tap or long press, saves it through
                // the room DAO, and rebuilds the tiles so the new name shows.
                GvsConfig.mSelectRoom.getRoom().setName(eDialog.getName());
                activity.mRoomDao.update(GvsConfig.mSelectRoom.getRoom(), false);
                loadRoom();
                eDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the bottom menu's buttons; each works on GvsConfig.mSelectRoom as set by the
        // last long press.
        switch (view.getId()) {
            case R.id.btn1:
                // Prefills the dialog with the current name; the confirm handler from initEvent
                // does the saving.
                eDialog.setName(GvsConfig.mSelectRoom.getRoom().getName());
                eDialog.show();
                break;
            case R.id.btnSetNameColor:
                Intent intent = new Intent(contexts, ReColorActivity.class);
                // The saloon's built-in picture is livingroom_new01. A small tile's hold_tag is
                // either an Integer resource id or a String path. If the int cast fails, the value
                // is read as a path and res stays -1.
                int res = isBig ? R.drawable.livingroom_new01 : -1;
                String resStr = null;
                if (!isBig && longPosition != null && longPosition.getTag(R.id.hold_tag) != null) {
                    try {
                        res = (int) longPosition.getTag(R.id.hold_tag);
                    } catch (ClassCastException e) {
                        resStr = (String) longPosition.getTag(R.id.hold_tag);
                    }
                }
                intent.putExtra("isBig", isBig);
                intent.putExtra("defaultRes", res);
                intent.putExtra("defaultResStr", resStr);
                // Only this button sets isNameColor, which sets this path apart from btn2 below.
                intent.putExtra("isNameColor",true);

                startActivity(intent);
                break;
            case R.id.btn2:
                // Same default picture rules as the name-color path above, without the isNameColor
                // flag.
                intent = new Intent(contexts, ReColorActivity.class);
                res = isBig ? R.drawable.livingroom_new01 : -1;
                resStr = null;
                if (!isBig && longPosition != null && longPosition.getTag(R.id.hold_tag) != null) {
                    try {
                        res = (int) longPosition.getTag(R.id.hold_tag);
                    } catch (ClassCastException e) {
                        resStr = (String) longPosition.getTag(R.id.hold_tag);
                    }
                }
                intent.putExtra("isBig", isBig);
                intent.putExtra("defaultRes", res);
                intent.putExtra("defaultResStr", resStr);
                startActivity(intent);
                break;
            case R.id.btn3:
                Intent intent3 = new Intent(getActivity(), ReplaceHeadActivity.class);
                intent3.putExtra(ReplaceHeadActivity.TYPE_KEY_NAME, ReplaceHeadActivity.TYPE_CHANGE_SETTINBACK);
                // The request is started on the host activity, so Android delivers the result to
                // the activity's onActivityResult, not straight to this fragment's.
                getActivity().startActivityForResult(intent3, REQUEST_CODE_CHANGEROOMBACK);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the host reference before loadRoom, whose handlers call its DAOs.
        this.activity = (HomeActivity) getActivity();
        // Rebuilding here picks up renames, color and picture changes made on other screens.
        loadRoom();
    }

    /**
     * Image view of the last long-pressed small tile; null until a small tile has been
     * long-pressed.
     */
    private ImageView longPosition;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.e("ContentValues", "onActivityResult: ----------" );
        // Skipped when no small tile has been long-pressed, since there is no view to draw into.
        if (requestCode == REQUEST_CODE_CHANGEROOMBACK && longPosition != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loads the selected room's stored picture at 200 x 135 dp converted to
                        // pixels (400 x 270 at density 2.0), skipping the memory cache so a
                        // picture replaced under the same URI is read again. The blocking get call
                        // is why this runs on its own thread.
                        final Bitmap bitmap = Glide.with(getContext()).load(Uri.parse(GvsConfig.mSelectRoom.getRoom().getDrawable())).asBitmap().skipMemoryCache(true)
                                .into((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics())).get();
                        if (bitmap != null) {
                            // Views may only be changed on the UI thread, so the bitmap is handed
                            // back through the host activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    longPosition.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
