/*
 * Builds chart data and configures MPAndroidChart bar and pie charts with the app's fonts, colors
 * and fixed display settings. Callers fill a ChartData with parallel label and value lists, then
 * pass it to setupBarChart or setupPieChart. Those methods convert it to library entries, attach
 * formatters that map axis positions back to labels, and set the data last before invalidating and
 * animating. setupPieChart can also fill a LinearLayout legend with one row per entry, colored
 * from the same palette as the slices. Null or empty data clears the bar chart or draws a
 * placeholder ring.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.util.CurrencyUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.renrarex.online.core.App;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class ChartHelper {

    /**
     * One-letter month labels indexed 0 to 11; addByMonth maps month 1 to index 0.
     */
    public static final String[] MONTHS = { "J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D" };

    public static class ChartData {
        /**
         * labels and values are parallel lists: add appends to both, so index i of each always
         * refers to the same entry.
         */
        private final ArrayList<String> labels;
        private final ArrayList<Float> values;
        /**
         * Running sum of every added value, kept in double precision while values stores floats;
         * within this class only toString reads it.
         */
        private double total;

        public ChartData() {
            // Presizes both lists for twelve entries.
            this(12);
        }

        public ChartData(int size) {
            super();
            this.total = 0;
            this.labels = new ArrayList<>(size);
            this.values = new ArrayList<>(size);
        }

        /**
         * Accepts any label, including null and duplicates. The value is narrowed to float for the
         * chart lists, so very large amounts lose precision there but not in total.
         */
        public void add(String label, double value) {
            this.total += value;
            this.labels.add(label);
            this.values.add((float) value);
        }

        public void addByMonth(int month, double value) {
            // Months outside 1..12, such as 0 or 13, get the label "-"; month 3 gives MONTHS[2],
            // "M".
            add((month > 0 && month <= MONTHS.length) ? MONTHS[month - 1] : "-", value);
        }

        public void clear() {
            this.total = 0;
            this.labels.clear();
            this.values.clear();
        }

        public String getLabel(int i) {
            // An out-of-range index returns "-" instead of throwing, the same fallback
            // IndexLabelFormatter uses.
            return (i >= 0 && i < labels.size()) ? labels.get(i) : "-";
        }

        /**
         * Returns the live list, not a copy, so later add or clear calls change what an
         * IndexLabelFormatter built from it shows.
         */
        public ArrayList<String> getLabels() {
            return labels;
        }

        public double getValue(int i) {
            // An out-of-range index returns 0 instead of throwing.
            return (i >= 0 && i < values.size()) ? values.get(i) : 0;
        }

        public boolean isEmpty() {
            return labels.isEmpty();
        }

        public int size() {
            return labels.size();
        }

        /**
         * Each entry's x is its list index: the third value sits at x = 2, which
         * IndexLabelFormatter turns back into labels.get(2). The label is also stored as the
         * entry's data object.
         */
        public ArrayList<BarEntry> toBarEntries() {
            ArrayList<BarEntry> entries = new ArrayList<>(values.size());
            for (int i = 0; i < values.size(); i++) {
                entries.add(new BarEntry(i, values.get(i), labels.get(i)));
            }
            return entries;
        }

        /**
         * Slices get empty labels, so the names appear only in the separate legend built by
         * populateLegend.
         */
        public ArrayList<PieEntry> toPieEntries() {
            ArrayList<PieEntry> entries = new ArrayList<>(values.size());
            for (int i = 0; i < values.size(); i++) {
                float value = values.get(i) * 1.0f;
                entries.add(new PieEntry(value, ""));
            }
            return entries;
        }

        @Override
        public String toString() {
            // Empty data prints "n/a". Two entries J=2 and F=3 print "Values{size: 2, sum: 5.0,
            // values: [J, 2.0], [F, 3.0]}".
            StringBuilder values = new StringBuilder(this.labels.isEmpty() ? "n/a" : "");
            for (int i = 0; i < this.labels.size(); i++) {
                values.append(i == 0 ? "" : ", ").append("[").append(this.labels.get(i)).append(", ").append(this.values.get(i)).append("]");
            }
            return String.format("Values{size: %s, sum: %s, values: %s}", this.labels.size(), this.total, values);
        }
    }

    /**
     * Formats x-axis positions as the label at that index. The float is truncated, so 2.9 shows
     * label 2, and positions outside the list show "-".
     */
    public static class IndexLabelFormatter extends ValueFormatter {

        private final ArrayList<String> labels;

        public IndexLabelFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value) {
            int index = (int) value;
            return (index >= 0 && index < this.labels.size()) ? this.labels.get(index) : "-";
        }
    }

    public static class IntegerValueFormatter extends ValueFormatter {

        /**
         * Groups thousands and drops decimals, so 1234567.8 becomes 1,234,568. The grouping symbol
         * follows the default locale.
         */
        private final DecimalFormat format = new DecimalFormat("###,###,###,##0");

        @Override
        public String getFormattedValue(float value) {
            return this.format.format(value);
        }
    }

    /**
     * Reconfigures the chart on each call. With null or empty data it only clears the chart and
     * leaves the axis and chart settings as they were.
     */
    public static void setupBarChart(BarChart chart, ChartData data) {
        if (data == null || data.isEmpty()) {
            chart.clear();
        } else {
            final Context context = chart.getContext();
            final Typeface font = getFont(context, R.font.cairo_regular);
            final int textColor = getColor(context, R.color.text_primary_white);
            final int valuesColor = getColor(context, R.color.icon_secondary);
            final int barColor = getColor(context, R.color.primary);
            // The empty dataset label keeps any legend text blank, and the legend is disabled
            // below anyway.
            final BarDataSet set = new BarDataSet(data.toBarEntries(), "");
            set.setColor(barColor);

            final XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Requests one label slot per bar so every entry's label can be drawn.
            xAxis.setLabelCount(data.size());
            xAxis.setValueFormatter(new IndexLabelFormatter(data.getLabels()));
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(textColor);
            xAxis.setTypeface(font);

            final YAxis yAxis = chart.getAxisLeft();
            yAxis.setLabelCount(5);
            yAxis.setValueFormatter(new IntegerValueFormatter());
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setSpaceTop(12.5f);
            yAxis.setGridColor(valuesColor);
            yAxis.setTextSize(11f);
            yAxis.setTypeface(font);
            yAxis.setTextColor(textColor);

            // When any bar is positive, the axis starts at 0 and its top is computed from the data
            // plus 12.5 percent headroom. If every value is 0 or negative, the maximum is pinned
            // at 10 so the axis still has a visible range.
            if (set.getYMax() > 0) {
                yAxis.setAxisMinimum(0f);
                yAxis.resetAxisMaximum();
            } else {
                yAxis.setAxisMaximum(10f);
            }

            BarData chartData = new BarData(set);
            // Each bar takes a third of its x unit, leaving gaps between bars.
            chartData.setBarWidth(0.33f);
            chartData.setDrawValues(false);

            // The chart is display-only: touch, bar shadows, description, legend and right axis
            // are all off.
            chart.setTouchEnabled(false);
            chart.setDrawBarShadow(false);
            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.setFitBars(true);
            chart.setExtraBottomOffset(18f);
            // Data is set after all axis and chart settings so the first render uses them.
            // invalidate requests the redraw before the animation starts.
            chart.setData(chartData);

            chart.invalidate();
            chart.animateXY(100, 1000);
        }
    }

    /**
     * holeTextRes and holeColorRes treat 0 as "none": the center text is empty and the hole keeps
     * its current color. A given legend is rebuilt even for empty data so it can show its no-data
     * row.
     */
    public static void setupPieChart(PieChart chart, LinearLayout legend, ChartData data, int holeTextRes, int holeColorRes) {
        final Context context = chart.getContext();
        final Typeface font = getFont(context, R.font.cairo_regular);
        final int textColor = getColor(context, R.color.text_primary);
        final PieDataSet pieData;
        if (data == null || data.isEmpty()) {
            // Single full entry so the chart background is still drawn without data
            pieData = new PieDataSet(Collections.singletonList(new PieEntry(100.0f)), "");
            pieData.setColor(Color.parseColor("#EBEBEB"));
        } else {
            pieData = new PieDataSet(data.toPieEntries(), "");
            // The chart library repeats dataset colors in palette order when there are more slices
            // than colors, the same order populateLegend cycles through.
            pieData.setColors(ColorTemplate.createColors(getChartColors()));
        }

        final PieData chartData = new PieData(pieData);
        // Values are not drawn on the slices; amounts appear only in the legend rows.
        chartData.setDrawValues(false);

        chart.getDescription().setEnabled(false);
        // A hole radius of 90 percent of the chart radius leaves a thin ring around the center
        // text.
        chart.setHoleRadius(90);
        chart.setCenterText((holeTextRes != 0) ? context.getString(holeTextRes) : "");
        chart.setCenterTextColor(textColor);
        chart.setCenterTextTypeface(font);
        chart.setCenterTextSize(18);
        chart.setRotationEnabled(false);
        chart.setTouchEnabled(false);
        if (holeColorRes != 0) {
            chart.setHoleColor(getColor(context, holeColorRes));
        }
        chart.getLegend().setEnabled(false);
        chart.setData(chartData);

        chart.invalidate();
        chart.animateY(1000);

        if (legend != null) {
            populateLegend(legend, getChartColors(), data);
        }
    }

    /**
     * Returns a new array on each call: five colors when App.isEnabled() is true, otherwise eight.
     */
    public static int[] getChartColors() {
        return App.isEnabled()
            ? new int[] {
                Color.parseColor("#EE751C"), Color.parseColor("#FAAC71"),
                Color.parseColor("#686868"), Color.parseColor("#A9A9A9"), Color.parseColor("#DBDBDB")}
            : new int[] {
                Color.parseColor("#bfdcff"), Color.parseColor("#74b2ff"), Color.parseColor("#1979EF"), Color.parseColor("#275388"),
                Color.parseColor("#001c3f"), Color.parseColor("#adc2eb"), Color.parseColor("#79a6d2"), Color.parseColor("#4d79ff")
            };
    }

    /**
     * Removes existing rows first so repeated calls replace the legend rather than append to it.
     */
    private static void populateLegend(LinearLayout legend, int[] colors, ChartData data) {
        final LayoutInflater inflater = LayoutInflater.from(legend.getContext());
        legend.removeAllViews();
        if (data == null || data.isEmpty()) {
            final TextView textView = (TextView) inflater.inflate(R.layout.dashboard_chart_legend_no_data_view, null);
            textView.setText(R.string.no_sales_available);
            legend.addView(textView);
        } else {
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                final View view = inflater.inflate(R.layout.dashboard_chart_legend_item_view, null);
                final View viewColor = view.findViewById(R.id.view_color);
                final TextView tvLabel = view.findViewById(R.id.tv_label);
                final TextView tvTotal = view.findViewById(R.id.tv_total);
                tvLabel.setText(data.getLabel(i));
                tvTotal.setText(CurrencyUtils.formatDecimal(data.getValue(i)));
                // Cycles through the palette: with five colors, the sixth entry gets colors[0]
                // again, matching the slice colored by the same index.
                viewColor.setBackgroundTintList(ColorStateList.valueOf(colors[index++]));
                legend.addView(view);
                if (index >= colors.length) {
                    index = 0;
                }
            }
        }
    }

    /**
     * Every color-resource lookup in this class goes through here to GuiUtils.
     */
    protected static int getColor(Context context, int resId) {
        return GuiUtils.getColor(context, resId);
    }

    /**
     * Loads a bundled font resource through ResourcesCompat for the axis and center text.
     */
    protected static Typeface getFont(Context context, int resId) {
        return ResourcesCompat.getFont(context, resId);
    }
}
