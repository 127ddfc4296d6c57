/*
 * Holds the settings of one export: its type, a named period key or a custom range, start and end
 * dates, and the fiscal-year start used to check them. resolvePeriodMillis turns a period key into
 * dates relative to today. updateFromPeriod stores those dates, and adjustToPeriod also clamps
 * them into the fiscal year that computeYearEnd finds. buildPeriodOptions offers the keys
 * resolvePeriodMillis knows, and getItem and accepts let the object serve as an ItemFilter.
 */
package app.export;

import android.content.Context;

import app.contract2.ItemFilter;

import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportPeriod extends ExportItem implements ItemFilter<ExportPeriod> {

    /**
     * Set only by constructors: empty for a new export, and the JSON "id" otherwise. toJson does
     * not send it.
     */
    private final String exportId;

    private String exportType;
    private String exportPeriod;

    private long startDate;
    private long endDate;

    /**
     * Only the month, day and start-of-day time of this value matter, because computeYearEnd
     * replaces its year.
     */
    private long fiscalYearStart;

    private boolean active;

    /**
     * Defaults to the current calendar year and an empty period key. An empty key falls into the
     * default branch of resolvePeriodMillis, which treats these stored dates like a custom range.
     */
    public ExportPeriod(long fiscalYearStart, boolean active) {
        long now = System.currentTimeMillis();
        exportId = "";
        exportType = "DATEV";
        exportPeriod = "";
        startDate = DateTimeUtils.startOfYear(now);
        endDate = DateTimeUtils.endOfYear(now);
        this.fiscalYearStart = fiscalYearStart;
        this.active = active;
    }

    public ExportPeriod(long fiscalYearStart, boolean active, JSONObject j) {
        JsonWrapper w = new JsonWrapper(j);
        exportId = w.getString("id");
        exportType = w.getString("exportType");
        exportPeriod = w.getString("exportPeriod");
        startDate = w.getTimestamp("startDate");
        endDate = w.getTimestamp("endDate");
        this.fiscalYearStart = fiscalYearStart;
        this.active = active;
    }

    /**
     * Shifting back a month clamps the day into the target month, e.g.
     * 31 May minus 1 month gives 30 April, so month and quarter bounds stay correct. A null
     * periodType throws NullPointerException in the switch.
     */
    private long resolvePeriodMillis(String periodType, boolean isStart) {
        Calendar result = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        long millis;
        long millis1;
        // Each branch picks a reference date: today, today shifted back 1 or 2 months, or today
        // shifted back 3 or 6 months. It then returns the start or end of that month or quarter.
        // On 15 Feb 2024, "lastQuarter" uses 15 Nov 2023 and "secondLastQuarter" uses 15 Aug 2023.
        switch (periodType) {
            case "currentMonth":
                if (isStart) {
                    millis1 = DateTimeUtils.startOfMonth(now.getTimeInMillis());
                } else {
                    millis1 = DateTimeUtils.endOfMonth(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis1);
        	      break;
            case "lastMonth":
                now.add(Calendar.MONTH, -1);
                if (isStart) {
                    millis = DateTimeUtils.startOfMonth(now.getTimeInMillis());
                } else {
                    millis = DateTimeUtils.endOfMonth(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis);;
                break;
            case "secondLastMonth":
                now.add(Calendar.MONTH, -2);
                long millis4;
                if (isStart) {
                    millis4 = DateTimeUtils.startOfMonth(now.getTimeInMillis());
                } else {
                    millis4 = DateTimeUtils.endOfMonth(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis4);
                break;
            case "currentQuarter":
                if (isStart) {
                    millis1 = DateTimeUtils.startOfQuarter(now.getTimeInMillis());
                } else {
                    millis1 = DateTimeUtils.endOfQuarter(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis1);
        	      break;
            case "lastQuarter":
                now.add(Calendar.MONTH, -3);
                long millis5;
                if (isStart) {
                    millis5 = DateTimeUtils.startOfQuarter(now.getTimeInMillis());
                } else {
                    millis5 = DateTimeUtils.endOfQuarter(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis5);
                break;
            case "secondLastQuarter":
                now.add(Calendar.MONTH, -6);
                long millis2;
                if (isStart) {
                    millis2 = DateTimeUtils.startOfQuarter(now.getTimeInMillis());
                } else {
                    millis2 = DateTimeUtils.endOfQuarter(now.getTimeInMillis());
                }
                result.setTimeInMillis(millis2);
                break;
            // "custom" and any unknown key reuse the stored dates, widened to the start of the
            // start day and the end of the end day.
            case "custom":
            default:
                if (isStart) {
                    millis = DateTimeUtils.startOfDay(startDate);
                } else {
                    millis = DateTimeUtils.endOfDay(endDate);
                }
                result.setTimeInMillis(millis);
        		break;
        }
        return result.getTimeInMillis();
    }

    /**
     * True when the resolved period end lies in the current fiscal year or an earlier one; the
     * check compares the two fiscal-year ends. With a 1 April start, a period ending in May 2024
     * and today in February 2025 both map to 31 Mar 2025 23:59:59.999, so the result is true.
     */
    public boolean isPeriodInPast() {
        long resolvedMillis = resolvePeriodMillis(exportPeriod, false);
        Calendar fiscalClose = DateTimeUtils.calendarAt(computeYearEnd(resolvedMillis));
        Calendar fiscalNow = DateTimeUtils.calendarAt(computeYearEnd(DateTimeUtils.now()));
        return fiscalClose.compareTo(fiscalNow) <= 0;
    }

    /**
     * Sends only the type, the period and the two dates as ISO dates. The fiscal-year start and
     * the active flag stay local.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("exportType", exportType);
        json.put("exportPeriod", exportPeriod);
        json.put("startDate", DateTimeUtils.toIsoDate(getStartDate()));
        json.put("endDate", DateTimeUtils.toIsoDate(getEndDate()));
        return json;
    }

    public long getStartDate() {
        return startDate;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Start is resolved before end. For "custom" this only snaps the stored dates to day bounds;
     * named periods replace them with dates derived from today.
     */
    public void updateFromPeriod() {
        setStartDate(resolvePeriodMillis(exportPeriod, true));
        setEndDate(resolvePeriodMillis(exportPeriod, false));
    }

    public boolean isFiscalYearMissing() {
        return DateTimeUtils.isZero(fiscalYearStart);
    }

    public boolean hasExportType(String type) {
        return exportType.equals(type);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setExportPeriod(String exportPeriod) {
        this.exportPeriod = exportPeriod;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public void setFiscalYearStart(long fiscalYearStart) {
        this.fiscalYearStart = fiscalYearStart;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Accepts an item only when at least one of type, period, start or end differs from this one.
     * Id, fiscal-year start and active flag are ignored, so an equal copy is rejected.
     */
    @Override
    public boolean accepts(ExportPeriod item) {
        return !exportType.equals(item.exportType)
                || !exportPeriod.equals(item.exportPeriod)
                || startDate != item.startDate
                || endDate != item.endDate;
    }

    @Override
    public ExportPeriod getItem() {
        return new ExportPeriod(this);
    }

    /**
     * Copies all seven fields. A new field must be added here too, or copies made by getItem lose
     * it.
     */
    public ExportPeriod(ExportPeriod item) {
        exportId = item.exportId;
        exportType = item.exportType;
        exportPeriod = item.exportPeriod;
        startDate = item.startDate;
        endDate = item.endDate;
        fiscalYearStart = item.fiscalYearStart;
        active = item.active;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getFiscalYearStart() {
        return fiscalYearStart;
    }

    // End of the fiscal year that contains the given date
    private long computeYearEnd(long dateMillis) {
        // Setting the millisecond to -1 on a
        // lenient calendar rolls back to the instant before the fiscal-year start. For example,
        // with a 1 April start and a date of 15 May 2024, the end first becomes 31 Mar 2024
        // 23:59:59.999. The date is later than that, so one year is added, giving 31 Mar 2025
        // 23:59:59.999.
        Calendar end = DateTimeUtils.calendarAt(DateTimeUtils.startOfDay(fiscalYearStart));
        Calendar date = DateTimeUtils.calendarAt(dateMillis);
        end.set(Calendar.YEAR, date.get(Calendar.YEAR));
        end.set(Calendar.MILLISECOND, -1);
        if (date.compareTo(end) > 0) {
            end.add(Calendar.YEAR, 1);
        }
        return end.getTimeInMillis();
    }

    public String getExportPeriod() {
        return exportPeriod;
    }

    public String getExportType() {
        return exportType;
    }

    /**
     * Resolves the period and checks it against the fiscal year that holds its end. If start is
     * after end, the result is false and nothing is stored. If start falls before that fiscal
     * year, the result is false, start is moved up to the fiscal-year start, and both dates are
     * still stored.
     */
    public boolean adjustToPeriod() {
        boolean valid = true;
        Calendar start = DateTimeUtils.calendarAt(resolvePeriodMillis(exportPeriod, true));
        Calendar end = DateTimeUtils.calendarAt(resolvePeriodMillis(exportPeriod, false));
        if (start.compareTo(end) > 0) {
            valid = false;
        } else {
            Calendar endPeriod = DateTimeUtils.calendarAt(computeYearEnd(end.getTimeInMillis()));
            // The fiscal year begins one year before its end, plus 1 ms. With a 1 April start and
            // a custom range of 1 Jan to 15 May 2024, the year end is 31 Mar 2025 23:59:59.999 and
            // the year start is 1 Apr 2024 00:00. 1 Jan lies before that, so the stored start
            // becomes 1 Apr 2024.
            Calendar startPeriod = DateTimeUtils.calendarAt(endPeriod.getTimeInMillis());
            startPeriod.add(Calendar.YEAR, -1);
            startPeriod.add(Calendar.MILLISECOND, 1);
            if (start.compareTo(startPeriod) < 0 || end.compareTo(endPeriod) > 0) {
                valid = false;
            }
            if (start.compareTo(startPeriod) < 0) {
                start = DateTimeUtils.calendarAt(startPeriod.getTimeInMillis());
            }
            setStartDate(start.getTimeInMillis());
            setEndDate(end.getTimeInMillis());
        }
        return valid;
    }

    /**
     * The option keys match the cases of resolvePeriodMillis. The calendar steps back one month
     * and then one more, matching its -1 and -2 month offsets. It is reset before the quarter
     * steps, which total -3 and -6 months.
     */
    public ArrayList<SelectInputLayout.StringOption> buildPeriodOptions(Context context) {
        ArrayList<SelectInputLayout.StringOption> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        list.add(new SelectInputLayout.StringOption(DateTimeUtils.format(false, "MMMM yyyy", c.getTimeInMillis()), "currentMonth"));
        c.add(Calendar.MONTH, -1);
        list.add(new SelectInputLayout.StringOption(DateTimeUtils.format(false, "MMMM yyyy", c.getTimeInMillis()), "lastMonth"));
        c.add(Calendar.MONTH, -1);
        list.add(new SelectInputLayout.StringOption(DateTimeUtils.format(false, "MMMM yyyy", c.getTimeInMillis()), "secondLastMonth"));
        c = Calendar.getInstance();
        list.add(new SelectInputLayout.StringOption(
                context.getString(R.string.document_export_period_quarter, DateTimeUtils.quarterOf(c.getTimeInMillis()) + 1, year),
                "currentQuarter"));
        c.add(Calendar.MONTH, -3);
        // Later quarter labels take the year from the shifted calendar, so in February 2024 the
        // previous quarter is labelled 2023. The current quarter uses the year read at the start.
        list.add(new SelectInputLayout.StringOption(
                context.getString(R.string.document_export_period_quarter, DateTimeUtils.quarterOf(c.getTimeInMillis()) + 1, c.get(Calendar.YEAR)),
                "lastQuarter"));
        c.add(Calendar.MONTH, -3);
        list.add(new SelectInputLayout.StringOption(
                context.getString(R.string.document_export_period_quarter, DateTimeUtils.quarterOf(c.getTimeInMillis()) + 1, c.get(Calendar.YEAR)),
                "secondLastQuarter"));
        list.add(new SelectInputLayout.StringOption(context.getString(R.string.document_export_period_custom), "custom"));
        return list;
    }
}
