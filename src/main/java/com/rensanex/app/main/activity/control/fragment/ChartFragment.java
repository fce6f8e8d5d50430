/*
 * Draws a line chart from a JSON array of objects holding "time" and "value". setContent stores
 * the context, the range flag and the data. onCreateView then inflates the layout and lets
 * generateData build the line and the axis while recording a rounded maximum in maxvalue. Finally
 * it sizes the viewport from that maximum. The data is read only once, when the view is created,
 * so it must be set before that.
 */
package com.rensanex.app.main.activity.control.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用来绘制折线统计图
 */

public class ChartFragment extends Fragment {

    private LineChartView chart;
    private LineChartData data;
    /**
     * Fixed at 7 and used only for the viewport's right edge, whatever the array length.
     */
    private int numberOfPoints = 7;
    private boolean isWeek;
    /**
     * Running maximum rounded up to a multiple of 10; it starts at 0 and is never reset, so a
     * second generateData keeps the earlier peak.
     */
    float maxvalue;
    private Context contexts;
    private JSONArray dataJson ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chart2,container,false);
        chart = (LineChartView) rootView.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Must run before resetViewport because it fills maxvalue, which sets the top edge.
        generateData();
        // Turns off automatic fitting so the viewport set next is kept as is.
        chart.setViewportCalculationEnabled(false);
        resetViewport();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置视图参数
     *
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0 ;
        // Empty or all-zero data leaves maxvalue at 0, so the top falls back to 10.
        v.top = maxvalue > 0 ? maxvalue : 10 ;
        v.left = 0;
        // With 7 points the right edge is 7 - 0.82 = 6.18, a small margin past the last point at x
        // = 6.
        v.right = numberOfPoints-0.82f;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }


    /**
     * 设置上下文、时间范围和数据
     *
     * @param context
     */
    public void setContent(Context context,boolean isWeek,JSONArray data ) {
        // Only stores the arguments; it must come before view creation, when generateData reads
        // them.
        contexts = context ;
        this.isWeek = isWeek ;
        dataJson = data;
    }

    private void generateData() {

        List<PointValue> values = new ArrayList<PointValue>();
        List <AxisValue> xValue = new ArrayList<>();
        List <AxisValue> yValue = new ArrayList<>();

        for (int i = 0; i <dataJson.length(); i++) {
            try {
                // Reads the array backwards, so with 7 entries element 6 lands at x 0 and element
                // 0 at x 6.
                JSONObject mData = dataJson.getJSONObject(dataJson.length()-1-i);
                LogUtils.e("===","initData:"+mData.toString());
                if(isWeek) {
                    // Week mode labels with characters 5 to 9 of "time", hour mode with 11 to 15,
                    // so "time" needs at least 10 or 16 characters respectively.
                    xValue.add(new AxisValue(i, mData.getString("time").substring(5 , 10) .toCharArray()));
                }else {
                    xValue.add(new AxisValue(i, mData.getString("time").substring(11 , 16) .toCharArray()));
                }
                // The text 无 plots as 0; any other value must parse as an int.
                float value = mData.getString("value").equals("无")?0:(mData.getInt("value") * 1.0f);
                maxvalue = maxvalue<value?value:maxvalue ;
                // 向上取整到10的倍数
                maxvalue = maxvalue%10 ==0?maxvalue :((int)(maxvalue/10)+1)*10 ;
                values.add(new PointValue(i, value));
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
        for (int i =0;i< 11 ;i++) {
            if (maxvalue>50) {
                float percent = maxvalue/10 ;
                yValue.add(new AxisValue(i, ("" + i * percent).toCharArray()));
            }else {
                yValue.add(new AxisValue(i, ("" + i * 5).toCharArray()));
            }
        }

        List<Line> lines = new ArrayList<Line>();
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.gvs_common_red));
        line.setShape(ValueShape.CIRCLE);
        line.setPointColor(Color.WHITE);
        line.setFilled(true);
        line.setStrokeWidth(2);
        line.setPointRadius(5);
        line.setHasLabels(true);

        lines.add(line);
        data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX. setTextColor(getResources().getColor(R.color.text_black));
        Axis axisY= new Axis().setHasLines(true);
        axisY.setTextColor(getResources().getColor(R.color.text_black));
        axisX.setName(isWeek?getResources().getString(R.string.last_7_day):getResources().getString(R.string.last_7_hour));
        axisX.setValues(xValue);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    /**
     * 为每一个点定义触摸监听器
     *
     *
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // Briefly shows the touched point's string form.
            Toast.makeText(getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }
    }

}
