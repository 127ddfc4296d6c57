package app.sync.operation;

import h7.a_2;
import h7.k_2;

import o7.b_2;

/**
 * Operation to represent a subtree update.
 */
public class MergeOperation extends Operation {
  private final a_2 children;

  /**
   * @param source source of the operation
   * @param path path the operation is applied to
   * @param children the children to merge
   */
  public MergeOperation(OperationSource source, k_2 path, a_2 children) {
    super(OperationType.Merge, source, path);
    this.children = children;
  }

  @Override
  public Operation operationForChild(b_2 childKey) {
    if (!path.isEmpty()) {
      // A path that starts at a different child means childKey is untouched, so null is returned.
      if (path.q().equals(childKey)) {
        return new MergeOperation(source, path.t(), children);
      }
      return null;
    } else {
      a_2 childTree = children.j(new k_2(childKey));
      if (childTree.isEmpty()) {
        // This child is unaffected
        return null;
      } else if (childTree.r() != null) {
        return new OverwriteOperation(source, k_2.p(), childTree.r());
      } else {
        return new MergeOperation(source, k_2.p(), childTree);
      }
    }
  }

  @Override
  public String toString() {
    return String.format("Merge { path=%s, source=%s, children=%s }", getPath(), getSource(), children);
  }
}
