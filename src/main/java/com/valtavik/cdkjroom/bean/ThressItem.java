/*
 * One node of the express-company tree: three id strings, the display text, a depth level, and
 * flags for whether it has children and whether it is open. The expanded state lives on the item
 * itself, so a list can toggle it and redraw without a separate state map.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 快递公司树的节点(basExpress/qryAllExpressOrg)。level/hasChildren/expanded 为基本类型，空白项也可用。
 */
public class ThressItem {
    private String expId;
    private String keyId;
    private String tranceId;
    private String contentText;
    /**
     * Depth of the node in the tree; 0 when never set.
     */
    private int level;
    private boolean hasChildren;
    /**
     * Stored on the item, so the open or closed state stays the same however often the row view is
     * rebuilt.
     */
    private boolean expanded;

    public String getExpId() { return expId; }

    public void setExpId(String expId) { this.expId = expId; }

    public String getKeyId() { return keyId; }

    public void setKeyId(String keyId) { this.keyId = keyId; }

    public String getTranceId() { return tranceId; }

    public void setTranceId(String tranceId) { this.tranceId = tranceId; }

    public String getContentText() { return contentText; }

    public void setContentText(String contentText) { this.contentText = contentText; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean isHasChildren() { return hasChildren; }

    public void setHasChildren(boolean hasChildren) { this.hasChildren = hasChildren; }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    //AutoCompleteTextView 填入的文字
    @Override
    public String toString() {
        // Returns null when contentText was never set.
        return contentText;
    }
}
