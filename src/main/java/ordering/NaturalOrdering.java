/*
 * A singleton comparator that orders values by their own compareTo. The raw overload casts its
 * arguments to Comparable so the comparator fits any Comparator use. reversed returns the reverse
 * singleton instead of a wrapper.
 */
package ordering;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/** A comparator that uses the natural order of the values. */
final class NaturalOrdering implements Comparator {
  public static final NaturalOrdering INSTANCE = new NaturalOrdering();

  private NaturalOrdering() {}

  /**
   * Null arguments fail the checks before comparing; compare(1, 2) is negative.
   */
  public int compare(Comparable<Object> a, Comparable<Object> b) {
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    return a.compareTo(b);
  }

  @Override
  public int compare(Object a, Object b) {
    return compare((Comparable) a, (Comparable) b);
  }

  @Override
  public final Comparator<Comparable<Object>> reversed() {
    return (Comparator<Comparable<Object>>) (Comparator) ReverseNaturalOrdering.INSTANCE;
  }
}
