// Stand-in for a Cloud Firestore collection (CollectionReference): a folder of document files under
// <filesDir>/firestore.
package com.google.firebase.firestore

import java.io.File

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val id: String
) {

    fun document(documentPath: String): DocumentReference {
        val documentId = FirebaseFirestore.checkSegment(documentPath, "document")
        return DocumentReference(id, documentId, File(File(firestore.rootDir, id), "$documentId.json"))
    }
}
