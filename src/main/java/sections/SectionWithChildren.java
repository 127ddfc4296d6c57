package sections;

import java.util.List;

/** A section of a sectioned list with the items under its header. */
public interface SectionWithChildren<C> {
    List<C> getChildItems();
}
