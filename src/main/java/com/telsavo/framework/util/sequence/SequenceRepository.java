package com.telsavo.framework.util.sequence;

/**
 * Sequence source handed to the file repository, which takes its ids from UUIDs and calls nothing
 * of it.
 */
public class SequenceRepository {
}
