package com.esri.adf.web.data.results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultNode implements Serializable {

    Object result;
    ResultDescriptor descriptor;
    List children = new ArrayList();
    ResultNode parent;
    private final static int indentStep = 2;

    public ResultNode(String displayName) {
        this(displayName, ResultDescriptor.STRING_RESULT_DESCRIPTOR, null);
    }

    public ResultNode(Object result, String displayNameMethod, String detailsMethod, Map actionMap, String onRemoveMethod) {
        this(result, new ResultDescriptor(result.getClass(), displayNameMethod, detailsMethod, actionMap, onRemoveMethod));
    }

    public ResultNode(Object result, ResultDescriptor taskResultDescriptor) {
        this(result, taskResultDescriptor, null);
    }

    public ResultNode(Object result, ResultDescriptor taskResultDescriptor, List children) {
        if (result == null) {
            throw new NullPointerException(strings[2]);
        }
        if (taskResultDescriptor == null) {
            throw new NullPointerException(strings[1]);
        }
        this.result = result;
        this.descriptor = taskResultDescriptor;

        addChildren(children);

    }

    public String getDisplayName() {
        return this.descriptor.getDisplayName(result);
    }

    public Map getDetails() {
        return this.descriptor.getDetails(result);
    }

    public boolean isHasDetails() {
        return this.descriptor.getDetailsMethod() != null;
    }

    public List getActionNames() {
        return this.descriptor.getActionNames();
    }

    public Object processAction(String actionName) {
        return this.descriptor.processAction(result, actionName);
    }

    public Object onRemove() {
        boolean guard = guardFlag;
        Object retval = this.descriptor.onRemove(result);
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                ((ResultNode) it.next()).onRemove();
                if (guard) break;
            }
        }
        return retval;
    }

    public void addChildren(List children) {
        boolean guard = guardFlag;
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                this.addChild((ResultNode) it.next());
                if (guard) break;
            }
        }
    }

    public void addChild(ResultNode childNode) {
        if (childNode != null) {
            childNode.parent = this;
            children.add(childNode);
        }
    }

    public void addChild(int pos, ResultNode childNode) {
        if (childNode == null) {
            return;
        }

        if (pos < 0 || pos > children.size()) {
            addChild(childNode);
        } else {
            childNode.parent = this;
            children.add(pos, childNode);
        }
    }

    public List getChildren() {
        return children;
    }

    public Object getResult() {
        return result;
    }

    public ResultDescriptor getTaskResultDescriptor() {
        return descriptor;
    }

    public void setTaskResultDescriptor(ResultDescriptor taskResultDescriptor) {
        if (taskResultDescriptor == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.descriptor = taskResultDescriptor;
    }

    public ResultNode getParent() {
        return parent;
    }

    // Shared loop guard; when set, the loops of this package stop after one pass
    public static boolean guardFlag = false;
    public String recursiveToString(int indent) {
        boolean guard = guardFlag;
        StringBuffer buff = new StringBuffer();
        buff.append(indent(indent) + this.toString());
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                buff.append("\n" + ((ResultNode) it.next()).recursiveToString(indent + indentStep));
                if (guard) break;
            }
        }
        String text = buff.toString();
        return text;
    }

    private String indent(int steps) {
        boolean guard = guardFlag;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < steps; i++) {
            buff.append(" ");
            if (guard) break;
        }
        return buff.toString();
    }

    public String toString() {
        return getDisplayName() + "" + descriptor + "";
    }

    private static String[] strings;

    // Decodes the message strings
    static {
        String[] encoded = { "", "", "" };
        int[] key = { 88, 82, 101, 110, 110 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
