/*
 * Builds four non-decreasing axis values from a starting value, rounding each later one up to a
 * coarser step.
 */
package app.scale;

import java.util.ArrayList;

public class AxisTicks
{
    private final ArrayList<Double> values;

    public AxisTicks(double value)
    {
        double value2;
        double value3;
        double value4;

        // For whole numbers, 23 gives 23, 30, 50, 100, and 120 gives 120, 120, 200, 300. Anything
        // below 5 gives itself, then 5, 10, 20. For fractions, 2.5 gives 2.5, 3, 5, 10.
        if (value == (int)value) {

            if (value < 5) {
                value2 = 5;
                value3 = 10;
                value4 = 20;
            } else if (value < 50) {
                value2 = roundUp(value, 10);
                // Adding 1 before rounding keeps the next value from repeating: a value2 of 50
                // would round to 50 again, while 51 gives 100.
                value3 = roundUp(value2+1, 50);
                value4 = roundUp(value3+1, 100);
            } else {
                value2 = roundUp(value, 10);
                value3 = roundUp(value2+1, 100);
                value4 = roundUp(value3+1, 100);
            }

        } else {
            value2 = roundUp(value, 1);
            value3 = roundUp(value2+1, 5);
            value4 = roundUp(value3+1, 10);
        }

        values = new ArrayList<>();
        values.add(value);
        values.add(value2);
        values.add(value3);
        values.add(value4);
    }

    /**
     * Valid indexes are 0 to 3; others throw from the list.
     */
    public double get(int index) {
        return values.get(index);
    }

    protected double roundUp(double number, int step) {
        return Math.ceil(number/step) * step;
    }

}
