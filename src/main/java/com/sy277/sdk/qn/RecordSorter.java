/*
 * Takes an array of Record entries and returns an array; the ordering rule is up to each
 * implementation.
 */
package com.sy277.sdk.qn;

/**
 * 对解析记录排序
 */

public interface RecordSorter {
    Record[] sort(Record[] records);
}
