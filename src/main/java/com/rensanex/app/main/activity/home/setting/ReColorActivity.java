/*
 * Lets the user pick one of nine colours for the selected room's label, either for the label's
 * text or for its background block, and saves that colour to the room. onResume reads the launch
 * extras to choose the mode, the preview size and a fallback picture. setData then fills the
 * preview from GvsConfig.mSelectRoom and ticks the button that matches the stored colour. The nine
 * buttons sit in three RadioGroups that onCheckedChanged keeps mutually exclusive, and setColor
 * paints the preview and records the pick in selectColor. A click on ivR writes selectColor into
 * the room and stores the room through mRoomDao.
 */
package com.rensanex.app.main.activity.home.setting;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.main.config.GvsConfig;

import java.io.File;

public class ReColorActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RelativeLayout rlSaloon;
    private TextView tvRoom;
    private ImageView ivRoom;
    private TextView textView;
    /**
     * Three groups of three buttons: rg1 holds white, red and orange, rg2 yellow, green and ching,
     * and rg3 blue, purple and pink, as chooseColor and onClick pair them.
     */
    private RadioGroup rg1, rg2, rg3;
    private RadioButton rbWhite, rbRed, rbYellow, rbGreen;
    /**
     * Holds a colour resource id (an R.color value, not an ARGB int) that ivR saves; -1 means no
     * colour is chosen, which setData reads back as no background.
     */
    private int selectColor = -1;
    /**
     * Re-entry guard for onCheckedChanged, because clearing the other groups calls the listener
     * again and those nested calls must be ignored.
     */
    private boolean changeedGroup = false;
    private TextView tvRoomBean ,tvSaloon;
    private ImageView ivRoomBean ,ivSaloon;
    /**
     * True when the launcher asks for the large saloon preview; setData then shows rlSaloon and
     * draws into its views instead of the room row.
     */
    private boolean isBig = false;
    /**
     * Drawable resource shown when the room has no usable picture; it is -1 when the extra is
     * missing.
     */
    private int defaultRoomPic;

    enum ChangeStates{Name,Bg}

    /**
     * Name edits the text colour and Bg edits the background block; onResume resets this from the
     * isNameColor extra, and btn_change toggles it.
     */
    private ChangeStates changeStates = ChangeStates.Bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_recolor);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is rebound only when a device exists, because mDevice may be null here.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        // The extras are read again on every resume, so the launch values replace any mode chosen
        // with btn_change before the activity was paused.
        isBig = getIntent().getBooleanExtra("isBig", false);
        defaultRoomPic = getIntent().getIntExtra("defaultRes",-1);
        if (getIntent().getBooleanExtra("isNameColor",false)){
            changeStates = ChangeStates.Name;
            textView.setText(getResources().getString(R.string.textcolor));
        }else{
            changeStates = ChangeStates.Bg;
            textView.setText(getResources().getString(R.string.trans_block));
        }
        // setData has to run after changeStates is set, because it uses the mode to pick which
        // stored colour to tick.
        setData();
    }

    private void initView() {
        rbWhite = (RadioButton) findViewById(R.id.rbWhite);
        rbRed = (RadioButton) findViewById(R.id.rbRed);
        rbYellow = (RadioButton) findViewById(R.id.rbYellow);
        rbGreen = (RadioButton) findViewById(R.id.rbGreen);
        rlSaloon = (RelativeLayout) findViewById(R.id.rlSaloon);
        rg1 = (RadioGroup) findViewById(R.id.rg1);
        rg2 = (RadioGroup) findViewById(R.id.rg2);
        rg3 = (RadioGroup) findViewById(R.id.rg3);
        tvRoomBean = (TextView) findViewById(R.id.tvRoom);
        ivRoomBean = (ImageView) findViewById(R.id.ivRoom);
        tvSaloon = (TextView) findViewById(R.id.tvSaloon);
        ivSaloon = (ImageView) findViewById(R.id.ivSaloon);
        textView = (TextView) findViewById(R.id.textView);
    }

    private void setData() {
        rlSaloon.setVisibility(isBig ? View.VISIBLE : View.GONE);
        // tvRoom and ivRoom become aliases for whichever preview is visible, so every later paint
        // call reaches that one; both stay null until the first onResume.
        tvRoom = isBig ? tvSaloon : tvRoomBean;
        ivRoom = isBig ? ivSaloon : ivRoomBean;
        // The first radio row is re-anchored below the visible preview, so it does not stay under
        // a block that isBig has hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rg1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW,isBig ? R.id.rlSaloon : R.id.rlRoom);
        rg1.setLayoutParams(layoutParams);
        tvRoom.setText(GvsConfig.mSelectRoom.getRoom().getName());
        // -1 marks that no background is stored, so the layout's own background is kept.
        if (GvsConfig.mSelectRoom.getRoom().getTextBgColor() != -1) {
            tvRoom.setBackgroundResource(GvsConfig.mSelectRoom.getRoom().getTextBgColor());
        }
        int colorId = GvsConfig.mSelectRoom.getRoom().getTextColorId();
        // Both -1 and 0 mean no text colour is stored, so the text falls back to white.
        // In Name mode selectColor then starts as white, not as -1.
        if (colorId == -1 || colorId == 0){
            tvRoom.setTextColor(getResources().getColor(R.color.white));
            selectColor = R.color.white;
        }else{
            tvRoom.setTextColor(getResources().getColor(colorId));
            selectColor = colorId;
        }
        textView.setTextColor(getResources().getColor(R.color.white));
        // The stored drawable is a URI string; defaultRoomPic is used when it is empty, is the
        // literal "null", or points to a file that no longer exists on storage.
        if (TextUtils.isEmpty(GvsConfig.mSelectRoom.getRoom().getDrawable())
                || "null".equals(GvsConfig.mSelectRoom.getRoom().getDrawable())
                || !new File(Uri.parse(GvsConfig.mSelectRoom.getRoom().getDrawable()).getPath()).exists()){
            ivRoom.setImageResource(defaultRoomPic);
        }else {
            ((ImageView)rlSaloon.findViewById(R.id.ivSaloon)).setImageURI(Uri.parse(GvsConfig.mSelectRoom.getRoom().getDrawable()));
            Glide.with(this).load(Uri.parse(GvsConfig.mSelectRoom.getRoom().getDrawable())).asBitmap().into(ivRoom);
        }
        // In Bg mode the text colour set above is replaced by the stored background, for example
        // -1 when none is saved, so pressing ivR without a pick writes back the same value.
        if (changeStates == ChangeStates.Bg) {
            selectColor = GvsConfig.mSelectRoom.getRoom().getTextBgColor();
        }
        // RadioGroup.check notifies onCheckedChanged, so in Bg mode the tick also repaints the
        // preview through setColor; in Name mode setColor skips it because hasCLicked is still
        // false.
        chooseColor(changeStates == ChangeStates.Name ? colorId : GvsConfig.mSelectRoom.getRoom().getTextBgColor());
    }

    //选择颜色
    private void chooseColor(int color) {
        // The opaque and transparent variants of a colour tick the same button, since Name mode
        // stores opaque ids and Bg mode stores transparent ones; for example, gvs_common_green and
        // gvs_common_tran_green both tick rbGreen in rg2.
        switch (color) {
            case R.color.gvs_common_blue://原色
            case R.color.gvs_common_tran_blue://透明色
                rg3.check(R.id.rbBlue);
                break;
            case R.color.gvs_common_ching:
            case R.color.gvs_common_tran_ching:
                rg2.check(R.id.rbChing);
                break;
            case R.color.gvs_common_green:
            case R.color.gvs_common_tran_green:
                rg2.check(R.id.rbGreen);
                break;
            case R.color.gvs_common_orange:
            case R.color.gvs_common_tran_orange:
                rg1.check(R.id.rbOrange);
                break;
            case R.color.gvs_common_pink:
            case R.color.gvs_common_tran_pink:
                rg3.check(R.id.rbPink);
                break;
            case R.color.gvs_common_purple:
            case R.color.gvs_common_tran_purple:
                rg3.check(R.id.rbPurple);
                break;
            case R.color.gvs_common_red:
            case R.color.gvs_common_tran_red:
                rg1.check(R.id.rbRed);
                break;
            case R.color.gvs_common_tran_white:
            case R.color.gvs_common_white:
                rg1.check(R.id.rbWhite);
                break;
            case R.color.gvs_common_tran_yellow:
            case R.color.gvs_common_yellow:
                rg2.check(R.id.rbYellow);
                break;
            default:
                // Any other id, such as -1 or 0, leaves no button ticked; each clearCheck calls
                // the listener with -1, and setColor ignores that.
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                break;
        }
    }

    private void initEvent() {
        // The three groups share one listener, so a tick in any of them goes through
        // onCheckedChanged.
        rg1.setOnCheckedChangeListener(this);
        rg2.setOnCheckedChangeListener(this);
        rg3.setOnCheckedChangeListener(this);
        rg1.setOnCheckedChangeListener(this);
        rg2.setOnCheckedChangeListener(this);
        rg3.setOnCheckedChangeListener(this);
    }

    /**
     * Set only when onClick receives a colour button; until then, ticks made by chooseColor in
     * Name mode change neither the text colour nor selectColor.
     */
    private boolean hasCLicked = false;

    /**
     * Applies a button id to the preview for the current mode and stores the matching resource in
     * selectColor; it always returns 0. Bg sets the transparent variant as background and Name
     * sets the opaque one as text colour, so rbRed gives gvs_common_tran_red in Bg and
     * gvs_common_red in Name. Unknown ids, including -1 from clearCheck, change nothing.
     */
    @SuppressLint("NewApi")
    private int setColor(int id) {
        switch (changeStates){
            case Bg:
                switch (id) {
                    case R.id.rbWhite:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_white);
                        selectColor = R.color.gvs_common_tran_white;
                        break;

                    case R.id.rbRed:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_red);
                        selectColor = R.color.gvs_common_tran_red;
                        break;

                    case R.id.rbOrange:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_orange);
                        selectColor = R.color.gvs_common_tran_orange;
                        break;

                    case R.id.rbYellow:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_yellow);
                        selectColor = R.color.gvs_common_tran_yellow;
                        break;

                    case R.id.rbGreen:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_green);
                        selectColor = R.color.gvs_common_tran_green;
                        break;

                    case R.id.rbChing:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_ching);
                        selectColor = R.color.gvs_common_tran_ching;
                        break;
                    case R.id.rbBlue:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_blue);
                        selectColor = R.color.gvs_common_tran_blue;
                        break;
                    case R.id.rbPurple:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_purple);
                        selectColor = R.color.gvs_common_tran_purple;
                        break;

                    case R.id.rbPink:
                        tvRoom.setBackgroundResource(R.color.gvs_common_tran_pink);
                        selectColor = R.color.gvs_common_tran_pink;
                        break;
                    default:
                        break;
                }
                break;
            case Name:
                switch (id) {
                    case R.id.rbWhite:
                        // Each Name case waits for a real tap, so the tick from chooseColor cannot
                        // overwrite the text colour that setData already put in selectColor.
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_white));
                            selectColor = R.color.gvs_common_white;
                        }
                        break;

                    case R.id.rbRed:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_red));
                            selectColor = R.color.gvs_common_red;
                        }
                        break;

                    case R.id.rbOrange:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_orange));
                            selectColor = R.color.gvs_common_orange;
                        }
                        break;

                    case R.id.rbYellow:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_yellow));
                            selectColor = R.color.gvs_common_yellow;
                        }
                        break;

                    case R.id.rbGreen:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_green));
                            selectColor = R.color.gvs_common_green;
                        }
                        break;

                    case R.id.rbChing:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_ching));
                            selectColor = R.color.gvs_common_ching;
                        }
                        break;
                    case R.id.rbBlue:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_blue));
                            selectColor = R.color.gvs_common_blue;
                        }
                        break;
                    case R.id.rbPurple:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_purple));
                            selectColor = R.color.gvs_common_purple;
                        }
                        break;

                    case R.id.rbPink:
                        if (hasCLicked){
                            tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_pink));
                            selectColor = R.color.gvs_common_pink;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return 0;
    }

    /**
     * ivR commits selectColor to the field of the current mode and stores the room before leaving;
     * the colour buttons and btn_change are also routed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivL:
                onBackPressed();
                break;

            case R.id.ivR:
                switch (changeStates){
                    case Bg:
                        // Only the field for the current mode is written; the room's other stored
                        // colour is left as it was.
                        GvsConfig.mSelectRoom.getRoom().setTextBgColor(selectColor);
                        break;
                    case Name:
                        GvsConfig.mSelectRoom.getRoom().setTextColorId(selectColor);
                        break;
                }
                // The update runs before onBackPressed, so the change is stored before the screen
                // closes.
                mRoomDao.update(GvsConfig.mSelectRoom.getRoom(), true);
                onBackPressed();
                break;

            case R.id.rbWhite:
                // hasCLicked is set before the direct onCheckedChanged call, so Name mode applies
                // the colour; the button's own group is passed so the other two groups are
                // cleared.
                hasCLicked = true;
                onCheckedChanged(rg1, R.id.rbWhite);
                break;
            case R.id.rbRed:
                hasCLicked = true;
                onCheckedChanged(rg1, R.id.rbRed);
                break;
            case R.id.rbOrange:
                hasCLicked = true;
                onCheckedChanged(rg1, R.id.rbOrange);
                break;
            case R.id.rbYellow:
                hasCLicked = true;
                onCheckedChanged(rg2, R.id.rbYellow);
                break;
            case R.id.rbGreen:
                hasCLicked = true;
                onCheckedChanged(rg2, R.id.rbGreen);
                break;
            case R.id.rbChing:
                hasCLicked = true;
                onCheckedChanged(rg2, R.id.rbChing);
                break;
            case R.id.rbBlue:
                hasCLicked = true;
                onCheckedChanged(rg3, R.id.rbBlue);
                break;
            case R.id.rbPurple:
                hasCLicked = true;
                onCheckedChanged(rg3, R.id.rbPurple);
                break;
            case R.id.rbPink:
                hasCLicked = true;
                onCheckedChanged(rg3, R.id.rbPink);
                break;

            case R.id.btn_change:
                // The tag toggles between "1" and "0": "1" switches to Name and anything else
                // switches to Bg, and each branch flips the tag for the next press.
                if (v.getTag().toString().equals("1")) {
                    changeStates = ChangeStates.Name;
                    ((TextView)v).setText(getResources().getString(R.string.set_textcolor));
                    // Unlike setData, a stored text colour of -1 or 0 is kept as it is here, so no
                    // button is ticked and ivR would write that value back.
                    selectColor = GvsConfig.mSelectRoom.getRoom().getTextColorId();
                    chooseColor(GvsConfig.mSelectRoom.getRoom().getTextColorId());
                    v.setTag("0");
                }else {
                    changeStates = ChangeStates.Bg;
                    ((TextView)v).setText(getResources().getString(R.string.set_blockcolor));
                    selectColor = GvsConfig.mSelectRoom.getRoom().getTextBgColor();
                    chooseColor(GvsConfig.mSelectRoom.getRoom().getTextBgColor());
                    v.setTag("1");
                }
                break;
        }
    }

    /**
     * Makes the three groups act as one: the group that changed clears the other two, then
     * setColor applies the id. The flag is set first because each clearCheck calls back in with
     * -1, and without the guard those nested calls would clear the group just picked.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int id) {
        if (!changeedGroup) {
            changeedGroup = true;
            if (arg0.getId() == rg1.getId()) {
                rg2.clearCheck();
                rg3.clearCheck();
            } else if (arg0.getId() == rg2.getId()) {
                rg1.clearCheck();
                rg3.clearCheck();
            } else if (arg0.getId() == rg3.getId()) {
                rg1.clearCheck();
                rg2.clearCheck();
            }
            setColor(id);
            changeedGroup = false;
        }
    }
}
