/*
 * Id and name pair for a shelf address or shelf number; lists show the name while the id
 * identifies the node.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 货架地址/货架号节点。toString 返回名称，供 AutoCompleteTextView 填入。
 */
public class Node {
    private String nodeId;
    private String nodeName;

    public String getNodeId() { return nodeId; }

    public void setNodeId(String nodeId) { this.nodeId = nodeId; }

    public String getNodeName() { return nodeName; }

    public void setNodeName(String nodeName) { this.nodeName = nodeName; }

    @Override
    public String toString() {
        // Returns null when nodeName was never set.
        return nodeName;
    }
}
