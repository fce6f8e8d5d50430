/*
 * Walks the user through a three-level location pick, province then city then district, reading
 * each level's entries from dbLocationDao and showing them in one list. The step field decides
 * which level getCity loads. Item taps move it forward and back presses move it back, and all of
 * these rely on cityLs being refilled in place under the adapter. The title shows the names chosen
 * so far, and the confirm icon appears only once a district is picked; confirming returns all
 * three picks as RESULT_OK extras. onResume can instead start at the district level from the same
 * three extras passed in.
 */
package com.rensanex.app.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.adapter.CityListAdapter;
import com.rensanex.app.framework.db.entity.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {

    // 0：省份选择;1:市级选择;2:城区选择
    private int step = 0;
    /**
     * Single list instance that the adapter was built on; getCity clears and refills it rather
     * than replacing it, so notifyDataSetChanged is enough to show the new level.
     */
    private List<LocationInfo> cityLs = new ArrayList<LocationInfo>();
    private LocationInfo province;
    private LocationInfo city;
    private LocationInfo district;

    private ListView lvCity;
    private TextView tvCity;
    private ImageView ivBack;
    private ImageView ivConfirm;

    private CityListAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_activity_city_select);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so cAdapter already exists. Once a province is picked or restored,
        // later resumes keep the user's picks and step.
        if (province != null) {
            return;
        }
        // Only when all three extras are present does it jump to step 2 and list the districts of
        // the given city; otherwise the current step is kept.
        province = (LocationInfo) getIntent().getSerializableExtra("province");
        city = (LocationInfo) getIntent().getSerializableExtra("city");
        district = (LocationInfo) getIntent().getSerializableExtra("district");
        if (province != null && city != null && district != null) {
            step = 2;
            getCity();
            cAdapter.notifyDataSetChanged();
            tvCity.setText(province.getName() + city.getName() + district.getName());
            ivConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: initView
     * @Description: 初始化视图控件
     * @param: @return void 返回类型
     * @throws
     */
    private void initView() {
        lvCity = (ListView) findViewById(R.id.lvCity);
        tvCity = (TextView) findViewById(R.id.tvCity);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivConfirm = (ImageView) findViewById(R.id.ivConfirm);
    }

    /**
     * @Title: initData
     * @Description: 处理初始化数据，绑定视图事件
     * @param: @return void 返回类型
     * @throws
     */
    private void initData() {
        // Loads the provinces for step 0 before the adapter is built on cityLs.
        getCity();
        cAdapter = new CityListAdapter(this, cityLs);
        lvCity.setAdapter(cAdapter);
        // 后退
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 确定选择城市
        ivConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Keys match those onResume reads, so the result can be fed back in to reopen at
                // the district level.
                bundle.putSerializable("province", province);
                bundle.putSerializable("city", city);
                bundle.putSerializable("district", district);
                intent.putExtras(bundle);
                CitySelectActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (step == 0) {
                    // The picked entry is stored before step is raised because getCity reads
                    // province (and at the next level, city) to look up children by row code.
                    province = cityLs.get(position);
                    step++;
                    getCity();
                    cAdapter.notifyDataSetChanged();
                    tvCity.setText(province.getName());
                } else if (step == 1) {
                    city = cityLs.get(position);
                    step++;
                    getCity();
                    cAdapter.notifyDataSetChanged();
                    tvCity.setText(province.getName() + city.getName());
                } else if (step == 2) {
                    // Step stays at 2, so further taps just replace the district and refresh the
                    // title.
                    district = cityLs.get(position);
                    tvCity.setText(province.getName() + city.getName() + district.getName());
                    ivConfirm.setVisibility(View.VISIBLE);
                }
                // Scrolls the list back to the top for the new level.
                lvCity.setSelection(0);
            }
        });
    }

    /**
     * 根据step获取数据库中对应的数据
     */
    private void getCity() {
        // A step outside 0 to 2 leaves cityLs unchanged.
        if (step == 0) {
            List<LocationInfo> llist = dbLocationDao.getAllProvinces();
            cityLs.clear();
            for (int i = 0; i < llist.size(); i++) {
                cityLs.add(llist.get(i));
            }
        } else if (step == 1) {
            // Children are looked up by the parent's row code; an empty result leaves the list
            // blank with nothing to tap.
            List<LocationInfo> llist = dbLocationDao.getBySuper(province.getRow_code());
            cityLs.clear();
            for (int i = 0; i < llist.size(); i++) {
                cityLs.add(llist.get(i));
            }
        } else if (step == 2) {
            List<LocationInfo> llist = dbLocationDao.getBySuper(city.getRow_code());
            cityLs.clear();
            for (int i = 0; i < llist.size(); i++) {
                cityLs.add(llist.get(i));
            }
        }
    }

    //点击返回键操作
    @Override
    public void onBackPressed() {
        // Each press goes one level up and reloads that level's list. For example, at step 2 it
        // drops to step 1, reloads the cities of province and sets the title to the province name.
        // At step 0 the screen just finishes.
        if (step == 0) {
            finish();
        } else if (step == 1) {
            step--;
            getCity();
            cAdapter.notifyDataSetChanged();
            tvCity.setText("");
        } else if (step == 2) {
            step--;
            getCity();
            cAdapter.notifyDataSetChanged();
            tvCity.setText(province.getName());
        }
        // Confirm is hidden on every path; the earlier district stays in its field but cannot be
        // returned until a district is tapped again.
        ivConfirm.setVisibility(View.GONE);
    }

}
