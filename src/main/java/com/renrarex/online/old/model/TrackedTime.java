package com.renrarex.online.old.model;

import app.log.AppLog;
import app.util.DateTimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the parse. Two instances are equal when
 * their ids match, whatever the other fields hold.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackedTime implements Serializable {

    private static final String TAG = "TrackedTime";

    private long id;
    /**
     * New entries start checked. The JSON mapper builds instances through the no-arg constructor,
     * so this default stays unless the input sets the flag.
     */
    private boolean isChecked = true;
    private long durationInMinutes;
    private String startDate;
    private String endDate;
    private Contacts customer;
    private String timeType;
    private String taskDescription;
    private double pricePerHour;
    private double priceTotal;

    public TrackedTime() {
    }

    /**
     * Converts a Berlin local date-time value to UTC when the filter type is a date-time range.
     */
    public static String dateBerlinToUtc(String mDateFilterType, String dateValue) {
        // Any other filter type, including null, returns the value unchanged. The formatters are
        // created per call because SimpleDateFormat is not thread-safe.
        if ("fromDateTime_toDateTime".equals(mDateFilterType)) {
            //	2018-10-15T11:30
            SimpleDateFormat sdfInputBerlin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            sdfInputBerlin.setTimeZone(DateTimeUtils.berlinZone());
            String result = dateValue;
            try {
                // parse() reads from the start and ignores trailing text, so a value with seconds
                // still parses to the minute. On a ParseException the input is returned as is.
                // Example: with berlinZone() at UTC+2, "2018-10-15T11:30" becomes
                // "2018-10-15T09:30:00.000Z".
                Date dt = sdfInputBerlin.parse(dateValue);
                SimpleDateFormat sdfOutputUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                sdfOutputUtc.setTimeZone(DateTimeUtils.utcZone());
                if (dt != null) {
                    result = sdfOutputUtc.format(dt);
                }
            } catch (ParseException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debugWithThrowable(TAG, "dateBerlinToUtc ()", e);
                }
            }
            return result;
        }
        return dateValue;
    }

    /**
     * Converts a UTC date-time value to Berlin time when the filter type is a date-time range.
     */
    public static String dateUtcToBerlin(String mDateFilterType, String dateValue) {
        if ("fromDateTime_toDateTime".equals(mDateFilterType)) {
            //	2018-10-14T07:30:00.000Z
            SimpleDateFormat sdfInputBerlin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            sdfInputBerlin.setTimeZone(DateTimeUtils.utcZone());
            String result = dateValue;
            try {
                // Example: with berlinZone() at UTC+2, "2018-10-14T07:30:00.000Z" comes out as
                // 09:30 in the same pattern. A value that does not parse is returned unchanged.
                Date dt = sdfInputBerlin.parse(dateValue);
                SimpleDateFormat sdfOutputUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                sdfOutputUtc.setTimeZone(DateTimeUtils.berlinZone());
                if (dt != null) {
                    result = sdfOutputUtc.format(dt);
                }
            } catch (ParseException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debugWithThrowable(TAG, "dateUtcToBerlin()", e);
                }
            }
            return result;
        }
        return dateValue;
    }

    /**
     * Identity is the id alone, so two unsaved entries that both keep the default id 0 compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        TrackedTime other = (TrackedTime) o;
        if (id != other.id) return false;
        return true;
    }

    /**
     * @param id id
     */
    public TrackedTime(long id) {
        this.id = id;
    }

    /**
     * @return the customer
     */
    public Contacts getCustomer() {
        return customer;
    }

    /**
     * @return the durationInMinutes
     */
    public long getDurationInMinutes() {
        return durationInMinutes;
    }

    /**
     * @return the endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the pricePerHour
     */
    public double getPricePerHour() {
        return pricePerHour;
    }

    /**
     * @return the priceTotal
     */
    public double getPriceTotal() {
        return priceTotal;
    }

    /**
     * @return the startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * @return the taskDescription
     */
    public String getTaskDescription() {
        return taskDescription;
    }

    /**
     * @return the timeType
     */
    public String getTimeType() {
        return timeType;
    }

    /**
     * Folds the 64-bit id into 32 bits the way Long.hashCode does, so equal ids always give equal
     * hashes. Example: ids 1 and 4294967296 both hash to 1.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param customer the customer to set
     */
    public void setCustomer(Contacts customer) {
        this.customer = customer;
    }

    /**
     * @param durationInMinutes the durationInMinutes to set
     */
    public void setDurationInMinutes(long durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param isChecked the isChecked to set
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @param pricePerHour the pricePerHour to set
     */
    public void setPricePerHour(double pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    /**
     * @param priceTotal the priceTotal to set
     */
    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * @param taskDescription the taskDescription to set
     */
    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    /**
     * @param timeType the timeType to set
     */
    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
