/*
 * Builds a flat, indented text tree of every Auoxdi device, each of its music directories with
 * their track counts, and each directory's songs, all read from the DAOs, and shows it in one
 * ListView.
 */
package com.rensanex.app.auoxdi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rensanex.app.R;
import com.rensanex.app.auoxdi.entity.Device;
import com.rensanex.app.auoxdi.entity.Music;
import com.rensanex.app.auoxdi.entity.MusicDir;
import com.rensanex.app.framework.db.dao.DBAuoxdiDeviceDao;
import com.rensanex.app.framework.db.dao.DBAuoxdiMusic;
import com.rensanex.app.framework.db.dao.DBAuoxdiMusicDirDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐：音箱设备、目录、歌曲列表
 */
public class AuoxdiMusicActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auoxdi_music);
        findViewById(R.id.ivBack).setOnClickListener(this);
        List<String> lines = new ArrayList<>();
        // Lines are added depth-first, so each device is directly followed by its directories, and
        // each directory by its songs.
        for (Device device : DBAuoxdiDeviceDao.getInstance().queryAll()) {
            lines.add(device.getId());
            for (MusicDir dir : DBAuoxdiMusicDirDao.getInstance().getByDeviceId(device.getId())) {
                // Four spaces per level mark the depth; a directory named Rock with a count of 12
                // shows as "    Rock (12)".
                lines.add("    " + dir.getDirName() + " (" + dir.getMusicCount() + ")");
                for (Music music : DBAuoxdiMusic.getInstance().queryByDirId(dir.getId())) {
                    lines.add("        " + music.getMusicName());
                }
            }
        }
        ListView lvMusic = (ListView) findViewById(R.id.lvMusic);
        // With no devices the list is empty and the empty view is shown instead.
        lvMusic.setEmptyView(findViewById(R.id.tvEmpty));
        lvMusic.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click closes the screen.
        finish();
    }
}
