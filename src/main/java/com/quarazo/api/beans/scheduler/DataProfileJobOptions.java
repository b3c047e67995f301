/*
 * A mutable options bean, extending JobOptions, that holds the settings for a data-profiling job:
 * the system, environment, table or column to work on, whether tables and views are included,
 * which statistics to compute, and database credentials. Every field is private with a getter and
 * setter that store and return the value unchanged, with no checks and no links between fields.
 * Unset fields keep Java defaults: zero ids, false flags, and null strings, list and level.
 */
package com.quarazo.api.beans.scheduler;

import java.util.List;

public class DataProfileJobOptions extends JobOptions {

    /**
     * Four levels in declaration order SYSTEM, ENVIRONMENT, TABLE, COLUMN; reordering them changes
     * their ordinal() values and any code that compares them.
     */
    public enum METADATA_LEVEL {
        SYSTEM,
        ENVIRONMENT,
        TABLE,
        COLUMN
    }

    /**
     * The system and environment ids are int while the table and column ids are long; each reads 0
     * until set.
     */
    private int systemId;
    private int environmentId;
    private long tableId;
    private long columnId;
    /**
     * Object-type switches that are independent of the statistic flags below; both start false.
     */
    private boolean tables;
    private boolean views;
    /**
     * Each statistic flag from here through leastFrequentPatterns is a separate boolean, so any
     * mix may be switched on, including none.
     */
    private boolean totalValues;
    private boolean distinctValues;
    private boolean repeatedValues;
    private boolean nullValues;
    private boolean minValue;
    private boolean maxValue;
    private boolean mostFrequentValue;
    private boolean leastFrequentValue;
    private boolean mostFrequentPatterns;
    private boolean leastFrequentPatterns;
    private boolean versionFlag;
    private String tableXpath;
    private String dbUserName;
    private String dbPassword;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so later
     * changes through either side are seen by both; it is null until set.
     */
    private List<Integer> columnIds;
    /**
     * Null until set; nothing here ties this level to which of the id fields is filled.
     */
    private METADATA_LEVEL metadataLevel;

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public int getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(int environmentId) {
        this.environmentId = environmentId;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public boolean isTables() {
        return tables;
    }

    public void setTables(boolean tables) {
        this.tables = tables;
    }

    public boolean isViews() {
        return views;
    }

    public void setViews(boolean views) {
        this.views = views;
    }

    public boolean isTotalValues() {
        return totalValues;
    }

    public void setTotalValues(boolean totalValues) {
        this.totalValues = totalValues;
    }

    public boolean isDistinctValues() {
        return distinctValues;
    }

    public void setDistinctValues(boolean distinctValues) {
        this.distinctValues = distinctValues;
    }

    public boolean isRepeatedValues() {
        return repeatedValues;
    }

    public void setRepeatedValues(boolean repeatedValues) {
        this.repeatedValues = repeatedValues;
    }

    public boolean isNullValues() {
        return nullValues;
    }

    public void setNullValues(boolean nullValues) {
        this.nullValues = nullValues;
    }

    public boolean isMinValue() {
        return minValue;
    }

    public void setMinValue(boolean minValue) {
        this.minValue = minValue;
    }

    public boolean isMaxValue() {
        return maxValue;
    }

    public void setMaxValue(boolean maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isMostFrequentValue() {
        return mostFrequentValue;
    }

    public void setMostFrequentValue(boolean mostFrequentValue) {
        this.mostFrequentValue = mostFrequentValue;
    }

    public boolean isLeastFrequentValue() {
        return leastFrequentValue;
    }

    public void setLeastFrequentValue(boolean leastFrequentValue) {
        this.leastFrequentValue = leastFrequentValue;
    }

    /**
     * These accessors are spelled isMostFequentPatterns/setMostFequentPatterns while the field is
     * mostFrequentPatterns; bean tools take the property name from the accessors, so renaming
     * either accessor changes the external property name.
     */
    public boolean isMostFequentPatterns() {
        return mostFrequentPatterns;
    }

    public void setMostFequentPatterns(boolean mostFrequentPatterns) {
        this.mostFrequentPatterns = mostFrequentPatterns;
    }

    /**
     * The same accessor spelling applies here, giving the property name leastFequentPatterns
     * rather than the field name.
     */
    public boolean isLeastFequentPatterns() {
        return leastFrequentPatterns;
    }

    public void setLeastFequentPatterns(boolean leastFrequentPatterns) {
        this.leastFrequentPatterns = leastFrequentPatterns;
    }

    public boolean isVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(boolean versionFlag) {
        this.versionFlag = versionFlag;
    }

    public String getTableXpath() {
        return tableXpath;
    }

    public void setTableXpath(String tableXpath) {
        this.tableXpath = tableXpath;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    /**
     * The password is kept as a plain String and returned exactly as set.
     */
    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public List<Integer> getColumnIds() {
        return columnIds;
    }

    public void setColumnIds(List<Integer> columnIds) {
        this.columnIds = columnIds;
    }

    public METADATA_LEVEL getMetadataLevel() {
        return metadataLevel;
    }

    public void setMetadataLevel(METADATA_LEVEL metadataLevel) {
        this.metadataLevel = metadataLevel;
    }
}
