package app.sync.operation;

import h7.k_2;

import k7.d_2;
import k7.m_2;

import o7.b_2;

/**
 * Diese Operation stellt die Bestätigung einer vom Benutzer ausgelösten Schreiboperation dar.
 */
public class AckUserWriteOperation extends Operation {

    /**
     * Baum der betroffenen Pfade.
     */
    private final d_2<Boolean> affectedTree;

    /**
     * Ob die Schreiboperation rückgängig gemacht wird.
     */
    private final boolean revert;

    /**
     * @param path          Pfad, den die Operation betrifft
     * @param affectedTree  Baum der betroffenen Pfade
     * @param revert        ob die Schreiboperation rückgängig gemacht wird
     */
    public AckUserWriteOperation(k_2 path, d_2<Boolean> affectedTree, boolean revert) {
        // The source is always USER_SOURCE; acknowledgements never carry server query parameters.
        super(OperationType.AckUserWrite, OperationSource.USER_SOURCE, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(b_2 childKey) {
        // While a path remains, the operation is handed down one segment at a time. The tree and
        // revert flag pass along unchanged.
        if (!path.isEmpty()) {
            // Der gesuchte Key muss der erste Teil des Pfades sein.
            m_2.g(path.q().equals(childKey),
                "operationForChild called for unrelated child.");
            return new AckUserWriteOperation(path.t(), affectedTree, revert);
        } else if (affectedTree.getValue() != null) {
            // Wir haben ein Blatt des affectedTree erreicht. Damit ist das Ergebnis das gleiche für alle Knoten darunter.
            m_2.g(affectedTree.o().isEmpty(),
                "affectedTree should not have overlapping affected paths.");
            // Wir verwenden dieselbe Operation.
            return this;
        } else {
            // Eine Ebene tiefer im affectedTree weitersuchen
            d_2<Boolean> childTree = affectedTree.z(new k_2(childKey));
            // The path stays empty. The affected subtree under childKey becomes the tree for the
            // child's operation.
            return new AckUserWriteOperation(k_2.p(), childTree, revert);
        }
    }

    @Override
    public String toString() {
        return String.format(
            "AckUserWrite { path=%s, revert=%s, affectedTree=%s }",
            getPath(),
            revert,
            affectedTree);
    }
}
