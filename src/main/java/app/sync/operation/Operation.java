package app.sync.operation;

import h7.k_2;

import o7.b_2;

/**
 * Abstrakte Operation, die auf einen Pfad angewandt wird.
 */
public abstract class Operation {
    /**
     * Each subclass passes its own fixed type to the constructor.
     */
    public enum OperationType {
        Overwrite,
        Merge,
        AckUserWrite,
        ListenComplete
    }

    protected final OperationType type;

    protected final OperationSource source;

    /**
     * The path that this Operation applies to.
     */
    protected final k_2 path;

    /**
     * @param type   type of the operation
     * @param source source of the operation
     * @param path   path the operation applies to
     */
    protected Operation(OperationType type, OperationSource source, k_2 path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    public k_2 getPath() {
        return path;
    }

    public OperationSource getSource() {
        return source;
    }

    public OperationType getType() {
        return type;
    }

    /**
     * Returns this operation relative to childKey's subtree. It may return null when that child is
     * unaffected, as MergeOperation does.
     */
    public abstract Operation operationForChild(b_2 childKey);
}
