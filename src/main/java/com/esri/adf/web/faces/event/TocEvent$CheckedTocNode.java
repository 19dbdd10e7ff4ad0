package com.esri.adf.web.faces.event;

import com.esri.adf.web.data.TocNode;

import java.io.Serializable;

public class TocEvent$CheckedTocNode implements Serializable {
	    TocNode node;
	    boolean checked;
	    private static String errorMessage;

	    static {
	      final char[] chars = "".toCharArray();
	      final int length = chars.length;
	      int n = 0;
	      do {
	        int key;
	        switch (n % 5) {
	          case 0:
	            key = 73;
	            break;
	          case 1:
	            key = 67;
	            break;
	          case 2:
	            key = 123;
	            break;
	          case 3:
	            key = 17;
	            break;
	          default:
	            key = 114;
	            break;
	        }
	        chars[n] = (char) (chars[n] ^ key);
	        n++;
	      } while (n < length);
	      errorMessage = new String(chars).intern();
	    }

	    public TocEvent$CheckedTocNode(TocNode node, boolean checked){
	      if (node == null)
	        throw new IllegalArgumentException(errorMessage);
	      this.node = node;
	      this.checked = checked;
	    }

	    /**
	     * Returns true if a node is checked, false otherwise
	     * @return boolean
	     */
	    public boolean isChecked(){
	      return checked;
	    }
	    
	    /**
	     * Returns a node that was checked/unchecked by the user  
	     * @return the node
	     */
	    public TocNode getNode(){
	      return node;
	    }
	   
	}
