/*
 * Represents a completed listen at a path. The constructor rejects no source itself, but hands
 * m_2.g a condition that is false for user sources, and narrowing the operation to a child keeps
 * the same source.
 */
package app.sync.operation;

import h7.k_2;

import k7.m_2;

import o7.b_2;

/**
 * Operation, die den Abschluss eines Listens meldet.
 */
public class ListenCompleteOperation extends Operation {

    public ListenCompleteOperation(OperationSource source, k_2 path) {
        super(OperationType.ListenComplete, source, path);
        m_2.g(!source.isUserSource(), "Can't have a listen complete from a user source");
    }

    @Override
    public Operation operationForChild(b_2 childKey) {
        // childKey is never read. Both branches build a new operation with the same source and
        // differ only in the path passed in.
        if (path.isEmpty()) {
            return new ListenCompleteOperation(source, k_2.p());
        } else {
            return new ListenCompleteOperation(source, path.t());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }", getPath(), getSource());
    }
}
