/*
 * Manual check of the cross-process lock: start several processes, each with an index and a shared
 * directory. Each one takes the platform-update lock for up to a minute, then briefly sets a
 * counter in data.txt to 1 and back to 0. Reading a non-zero value on entry means two processes
 * were inside the lock at once.
 */
package com.dalralix.dmanager.transaction.test;

import com.dalralix.dmanager.transaction.Transaction;
import com.dalralix.dmanager.transaction.TransactionFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeoutException;

public class FileModifier {
    
    
    public static void main(String[] data) {
	
	Runnable task = new Runnable() {
	    
	    @Override
	    public void run() {
		// data[0] is the process index, used only in output; data[1] is the shared directory that
		// holds both the lock file and data.txt. With fewer arguments the thread ends with
		// ArrayIndexOutOfBoundsException.
		Path basePath = Paths.get(data[1]);
		Transaction transaction = TransactionFactory.getTransaction(basePath, TransactionFactory.PLATFORM_UPDATE_DOWNLOAD_TRANSACTION);
		
		try {
		    System.err.println("process index = " + data[0] + ", started");
		    transaction.startTransaction(60000);//wait one minute
		    modifyFile(basePath);
		    transaction.endTransaction();
		    System.err.println("process index = " + data[0] + ", successfully finished");
		} catch (TimeoutException timeoutEx) {
		    timeoutEx.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    private void modifyFile(Path basePath) throws Exception {
		String pathOfData = basePath.resolve("data.txt").toString();
		File f = new File(pathOfData);
		// The first process to arrive only creates the file holding 0; later ones run the 0 to 1
		// to 0 cycle.
		if (!f.exists()) {
		    saveValue(pathOfData, 0);
		} else {
		    int value = getValue(pathOfData);
		    if (value != 0) {
			try {
			    // Thrown and caught at once so the stack trace prints while the run goes on and
			    // the lock is still released.
			    throw new RuntimeException("Error in the process number: " + data[0] + ", the initial value = " + value + ", must be 0");
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    } else {
			value++;
			saveValue(pathOfData, value);
			// Holding 1 for 50 to 4000 ms widens the window in which a process without the lock
			// would read it.
			Thread.sleep(getRandomInt(50, 4000));
			value--;
			saveValue(pathOfData, value);
		    }
		}
	    }

	    private int getValue(String pathOfData) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(pathOfData));
		String valueAsString = reader.readLine();
		reader.close();
		
		Integer intValue = Integer.valueOf(valueAsString);
		return intValue;
	    }

	    private void saveValue(String pathOfData, int value) throws Exception {
		BufferedWriter writer = new BufferedWriter(new FileWriter(pathOfData));
		writer.write(String.valueOf(value));
		writer.close();
	    }
	    
	    public int getRandomInt(int min, int max){
		return new Random().nextInt(max - min + 1) + min;
	    }
	    
	};
	
	Thread thread = new Thread(task);
	thread.start();
	
    }

}
