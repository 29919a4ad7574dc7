// Stand-in for ObjectBox's Transaction: a marker handed to cursors (the in-memory store locks in BoxStore.runInTx).
package io.objectbox;

public class Transaction {
}
