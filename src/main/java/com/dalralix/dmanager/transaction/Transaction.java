package com.dalralix.dmanager.transaction;

import com.dalralix.dmanager.util.JForexStandAloneException;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses file lock for implement transaction for cross("stand-alone"-"JForex-Launcher"-process...etc.) processes <br/>
 * for invocation of this class use Transaction factory: {@link TransactionFactory#getTransaction(java.nio.file.Path, String)}
 */
public class Transaction {
    
    /**
     * Logger is shared by all instances; every failure inside the class is logged here before any
     * rethrow.
     */
    protected final static Logger LOGGER = LoggerFactory.getLogger(Transaction.class);
    
    private String transactionFileName;
    private String transactionName;
    private FileLock fileLock;
    private FileChannel fileChannel;
    private RandomAccessFile randomAccessFile;
    
    public Transaction(String transactionFileName, String transactionName) {
	this.transactionFileName = transactionFileName;
	this.transactionName = transactionName;
    }
    
    /**
     * Blocks with no upper bound, retrying every 200 ms until the lock is held. On any failure it
     * releases the lock and closes the file and then rethrows the original exception.
     */
    public void startTransaction() throws Exception {
	try {
	    File file = new File(transactionFileName);
	    randomAccessFile = new RandomAccessFile(file, "rw");
	    fileChannel = randomAccessFile.getChannel();
	    // tryLock returns null, without waiting, while another process holds the lock.
	    fileLock = fileChannel.tryLock();
	    
	    while (fileLock == null) {
		Thread.sleep(200);
		fileLock = fileChannel.tryLock();
	    }
	} catch (Exception e) {
	    JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
	    LOGGER.error(standAloneException.getMessage(), standAloneException);
	    endTransaction();
	    throw e;
	}
    }
    
    /**
     * The timeout is in milliseconds and is checked before each sleep. With timeout 60000, the
     * exception comes at the first check after more than 60000 ms, so the wait can run up to one
     * 200 ms sleep longer.
     */
    public void startTransaction(long timeout) throws TransactionTimeoutException, Exception {
	try {
	    File file = new File(transactionFileName);
	    randomAccessFile = new RandomAccessFile(file, "rw");
	    fileChannel = randomAccessFile.getChannel();
	    fileLock = fileChannel.tryLock();
	    long startTime = System.currentTimeMillis();

	    while (fileLock == null) {
		long now = System.currentTimeMillis();
		if(now - startTime > timeout){
		    throw new TransactionTimeoutException("The <" + transactionName + "> transaction timeout");
		}
		Thread.sleep(200);
		fileLock = fileChannel.tryLock();
	    }
	} catch (TransactionTimeoutException tte) {
	    // Only this process's handles are closed; the file stays, since another process holds its lock.
	    randomAccessFile.close();
	    throw tte;
	} catch (Exception e) {
	    JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
	    LOGGER.error(standAloneException.getMessage(), standAloneException);
	    endTransaction();
	    throw e;
	}
    }
    
    /**
     * Can be called when startTransaction never ran or failed, because each resource is
     * null-checked. Errors are logged and never thrown.
     */
    public void endTransaction() throws Exception {
	try {
	    if (fileLock != null) {
		fileLock.release();
		fileLock.close();
	    }
	    if (fileChannel != null) {
		fileChannel.close();
	    }
	    if(randomAccessFile != null){
		randomAccessFile.close();
	    }
	    // The lock file stays: a process waiting on it would lock the deleted file while a later one
	    // locked a new file, and both would be inside the transaction.
	    
	} catch (Exception e) {
	    JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
	    LOGGER.error(standAloneException.getMessage(), standAloneException);
	}
    }
    
    
}
