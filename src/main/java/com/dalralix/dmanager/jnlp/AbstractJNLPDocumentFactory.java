/*
 * Declares the abstract hook that turns a main JNLP URL into an IJNLPDocument.
 */
package com.dalralix.dmanager.jnlp;

public abstract class AbstractJNLPDocumentFactory {    	    
	
    abstract public IJNLPDocument createJNLPDocument(String mainJnlpUrl);
       
}
