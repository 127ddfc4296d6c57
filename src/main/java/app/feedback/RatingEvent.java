/*
 * Weights each user action with points that the rating logic adds to its score and counter.
 */
package app.feedback;

public enum RatingEvent {
    LIST(1),
    READ(2), ADD(2), EDIT(2), ADD_EDIT(2),
    BUY(100), UPGRADE(100),
    SPECIAL(5);

    private final int points;

    private RatingEvent(int points) {
        this.points=points;
    }

    public int getPoints() { return points; };

}
