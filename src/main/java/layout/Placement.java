/*
 * Screen placement stored as an int code; fromValue maps any unknown code, such as 7, to BOTH.
 */
package layout;

public enum Placement
{
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int value;

    Placement(int value)
    {
        this.value = value;
    }

    public static Placement fromValue(int value)
    {
        for (Placement p : values())
            if (p.value == value)
                return p;

        return BOTH;
    }
}
