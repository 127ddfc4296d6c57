/*
 * Stores transitions, each with an event, a source state, a target state and a final flag, and
 * collects every one constructed into a per-thread list. The constructor appends to that list, and
 * the static a() returns the list and clears it, so transitions built on one thread between two
 * calls come back together. The source state is set later through a(h_2), for example by a(j_2...)
 * on a preceding transition, which chains the given transitions to start where this one ends.
 */
package sdk.pendo.io.z6;

import java.util.ArrayList;
import java.util.List;

public final class j_2 {

    /**
     * Holds null on a thread until its first transition is constructed, and again after a() clears
     * it.
     */
    private static ThreadLocal<List<j_2>> e = new ThreadLocal<>();
    private h_2 b;
    private c_2 a;
    private h_2 c;
    private boolean d;

    protected j_2(c_2 event, h_2 stateTo, boolean isFinal) {
        this.a = event;
        this.c = stateTo;
        d = isFinal;
        a(this);
    }

    // Returns the transitions created on this thread and forgets them.
    protected static List<j_2> a() {
        // Returns null if no transition was constructed on this thread since the last call.
        List<j_2> res = e.get();
        e.remove();
        return res;
    }

    private static void a(j_2 trn) {
        List<j_2> list = e.get();
        if (list == null) {
            list = new ArrayList<>();
            e.set(list);
        }
        list.add(trn);
    }

    // Uses this transition's target state as the source state of each given transition.
    public j_2 a(j_2... x) {
        for (j_2 p : x) {
            p.a(c);
        }
        return this;
    }

    protected void a(h_2 stateFrom) {
        this.b = stateFrom;
    }

    public c_2 b() {
        return a;
    }

    public h_2 c() {
        return b;
    }

    public h_2 d() {
        return c;
    }

    public boolean e() {
        return d;
    }

    /**
     * Transitions are equal by event and source state.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || j_2.class != o.getClass()) return false;
        j_2 trn = (j_2) o;
        // The target state and final flag are ignored, so two transitions that differ only in
        // target are equal.
        if (!a.equals(trn.a))
            return false;
        if (!b.equals(trn.b))
            return false;
        return true;
    }

    @Override public int hashCode() {
        return a.hashCode() * 31 + b.hashCode();
    }

    @Override public String toString() {
        return "Transition{" +
                "event=" + a +
                ", stateFrom=" + b +
                ", stateTo=" + c +
                '}';
    }
}
