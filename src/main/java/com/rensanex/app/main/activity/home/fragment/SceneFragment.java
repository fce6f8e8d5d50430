package com.rensanex.app.main.activity.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.db.entity.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out scene tiles three per row, followed by an "add" tile.
 */
public class SceneFragment extends Fragment {
    private LinearLayout ll_scene;
    View view;
    static Context contexts;
    static List<Scene> scenes;

    private List<LinearLayout> sceneList = new ArrayList<>();

    /**
     * The context and list are held in static fields shared by every instance, and the last call
     * wins. This must be called before the view is created. The list also goes into the
     * arguments, from which a fragment the system recreates after the process died reads it.
     */
    public static SceneFragment newInstance(Context context,  List<Scene> setScene) {
        SceneFragment newFragment = new SceneFragment();
        contexts = context;
        scenes = setScene;
        Bundle args = new Bundle();
        args.putSerializable("scenes", new ArrayList<>(setScene));
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (scenes == null) {
            contexts = getActivity();
            scenes = (List<Scene>) getArguments().getSerializable("scenes");
        }
        view = inflater.inflate(R.layout.fragment_scene, null);
        initView();
        initEvent();
        setScene();
        return view;
    }

    private void initView() {
        ll_scene = (LinearLayout) view.findViewById(R.id.ll_scene);
    }

    private void initEvent() {

    }

    private void setScene() {
        LinearLayout vHold = null;
        for (int i = 0; i < scenes.size(); i++) {
            // A new row starts at every third scene: index 0, 3, 6 and so on.
            if (i % 3 == 0) {
                vHold = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.scene_tab_hold, null);
                ll_scene.addView(vHold);
            }
            LinearLayout vScene = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.scene_tab, null);

            TextView tvScene = (TextView) vScene.findViewById(R.id.tvScene);
            tvScene.setText(scenes.get(i).getName());
            vHold.addView(vScene);
            // sceneList holds only the scene tiles, not the add tile.
            sceneList.add(vScene);

            // When the last scene fills its row, a fresh row is started for the add tile.
            // So 3 scenes put "add" on a second row, while 1 or 2 scenes keep "add" beside them.
            if (i == scenes.size() - 1 && i % 3 == 2) {
                vHold = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.scene_tab_hold, null);
                ll_scene.addView(vHold);
            }
        }
        // no scenes yet: the add button still needs a row
        if (vHold == null) {
            vHold = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.scene_tab_hold, null);
            ll_scene.addView(vHold);
        }
        LinearLayout vSceneAdd = (LinearLayout) LayoutInflater.from(contexts).inflate(R.layout.scene_tab, null);
        TextView tvSceneAdd = (TextView) vSceneAdd.findViewById(R.id.tvScene);
        tvSceneAdd.setText(getResources().getString(R.string.add));
        vHold.addView(vSceneAdd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
