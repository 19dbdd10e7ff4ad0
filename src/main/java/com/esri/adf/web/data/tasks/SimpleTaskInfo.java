/*
 * Implements TaskInfo with every getter returning null, so a subclass that overrides some getters
 * leaves the rest null, and InternalIntrospector treats each null part as absent and derives it
 * itself. toString writes a header, then one prefixed entry per descriptor of each kind and one
 * prefixed layout type per layout, skipping each array getter that returns null.
 */
package com.esri.adf.web.data.tasks;

public class SimpleTaskInfo implements TaskInfo
{
    // text placed before each layout type
    private static final String LAYOUT_PREFIX = decode("");
    // text placed before each descriptor
    private static final String LINE_PREFIX = decode("");
    // text placed at the start of the output
    private static final String HEADER = decode("");

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5; since XOR
     * undoes itself, decoding the output again restores the input, and the result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            // e.g. index 7 gives 7 % 5 = 2 and uses key 98; index 5 starts the cycle again with
            // key 13.
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Null makes InternalIntrospector build the descriptor from the task class name.
     */
    public TaskDescriptor getTaskDescriptor()
    {
        return null;
    }

    public TaskParamDescriptorModel[] getParamDescriptors()
    {
        return null;
    }

    public TaskActionDescriptorModel[] getActionDescriptors()
    {
        return null;
    }

    /**
     * While this returns null, toString leaves out the tool section.
     */
    public TaskToolDescriptorModel[] getToolDescriptors()
    {
        return null;
    }

    /**
     * Null here passes straight through InternalIntrospector, because layout has no derived
     * fallback.
     */
    public TaskLayout[] getTaskLayout()
    {
        return null;
    }

    
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();
        
        sbuf.append(HEADER);
        // Concatenation writes a null descriptor as the text null, so this entry always appears,
        // unlike the array sections below.
        sbuf.append(LINE_PREFIX + getTaskDescriptor());
        
        TaskParamDescriptorModel[] paramDescriptors = getParamDescriptors();
        if (paramDescriptors != null)
        {
            for (int i=0; i<paramDescriptors.length; i++)
                sbuf.append(LINE_PREFIX + paramDescriptors[i]);
        }

        TaskActionDescriptorModel[] actionDescriptors = getActionDescriptors();
        if (actionDescriptors != null)
        {
            for (int i=0; i<actionDescriptors.length; i++)
                sbuf.append(LINE_PREFIX + actionDescriptors[i]);
        }

        TaskToolDescriptorModel[] toolDescriptors = getToolDescriptors();
        if (toolDescriptors != null)
        {
            for (int i=0; i<toolDescriptors.length; i++)
                sbuf.append(LINE_PREFIX + toolDescriptors[i]);
        }

        TaskLayout[] layouts = getTaskLayout();
        if (layouts != null)
        {
            for (int i=0; i<layouts.length; i++)
                sbuf.append(LAYOUT_PREFIX + layouts[i].getLayoutType());
        }

        return sbuf.toString();
    }
    
}
