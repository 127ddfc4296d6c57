package app.sync.operation;

import h7.k_2;

import o7.b_2;
import o7.n_2;

/** Operation that overwrites the node at a path with a snapshot. */
public class OverwriteOperation extends Operation {
  private final n_2 snapshot;

  /**
   * @param source source of the operation
   * @param path path to the node being overwritten
   * @param snapshot new data for that node
   */
  public OverwriteOperation(OperationSource source, k_2 path, n_2 snapshot) {
    super(OperationType.Overwrite, source, path);
    this.snapshot = snapshot;
  }

  @Override
  public Operation operationForChild(b_2 childKey) {
    // At an empty path, the snapshot is narrowed to childKey's node via O0.
    if (path.isEmpty()) {
      return new OverwriteOperation(source, k_2.p(), snapshot.O0(childKey));
    } else {
      // The snapshot is kept whole while descending. The first path element is not compared with
      // childKey here.
      return new OverwriteOperation(source, path.t(), snapshot);
    }
  }

  @Override
  public String toString() {
    return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(), snapshot);
  }
}
