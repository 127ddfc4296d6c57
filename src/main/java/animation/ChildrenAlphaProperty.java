/*
 * A float property on a ViewGroup that sets one alpha on every current child and keeps the value
 * in a view tag so it can be read back, which lets an animator drive it.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA;

    @Override
    public Float get(ViewGroup viewGroup) {
        Float f = (Float) viewGroup.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        // Reads 1.0 until set has run on this group.
        return f != null ? f : 1.0f;
    }

    @Override
    public void set(ViewGroup viewGroup, Float f) {
        float floatValue = f.floatValue();
        // The tag is written before the loop so get returns the new value; children added later
        // keep their own alpha.
        viewGroup.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }

    static {
        CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");
    }

    private ChildrenAlphaProperty(String str) {
        super(Float.class, str);
    }
}
