/*
 * A singleton comparator for descending natural order. Its raw overload casts to Comparable, and
 * reversed returns the natural-order singleton.
 */
package ordering;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/** A comparator that uses the reverse of the natural order of the values. */
final class ReverseNaturalOrdering implements Comparator {
  public static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

  private ReverseNaturalOrdering() {}

  public int compare(Comparable<Object> a, Comparable<Object> b) {
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    // Swapping the operands flips the order: compare(1, 2) evaluates 2.compareTo(1), which is
    // positive, so 2 sorts first.
    return b.compareTo(a);
  }

  @Override
  public int compare(Object a, Object b) {
    return compare((Comparable) a, (Comparable) b);
  }

  @Override
  public final Comparator<Comparable<Object>> reversed() {
    return (Comparator<Comparable<Object>>) (Comparator) NaturalOrdering.INSTANCE;
  }
}
