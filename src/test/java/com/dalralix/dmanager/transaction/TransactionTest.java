package com.dalralix.dmanager.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lock file keeps processes apart: one that waited for the lock and got it when the holder
 * ended still shuts out a process that starts afterwards.
 */
public class TransactionTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** The waiting process: announces itself, waits for the lock, reports it and holds it until killed. */
    public static void main(String[] args) throws Exception {
        Transaction transaction = TransactionFactory.getTransaction(Paths.get(args[0]), "lock");
        System.out.println("waiting");
        transaction.startTransaction();
        System.out.println("locked");
        Thread.sleep(60000);
    }

    @Test
    public void laterProcessWaitsForTheOneThatTookTheLockOver() throws Exception {
        Path dir = temporaryFolder.newFolder().toPath();
        Transaction first = TransactionFactory.getTransaction(dir, "lock");
        first.startTransaction();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process waiter = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                TransactionTest.class.getName(), dir.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(waiter.getInputStream()));
            assertEquals("waiting", out.readLine());
            Thread.sleep(500);
            first.endTransaction();
            assertEquals("locked", out.readLine());

            Transaction later = TransactionFactory.getTransaction(dir, "lock");
            try {
                later.startTransaction(1000);
                later.endTransaction();
                fail("a later process entered while the waiting one held the transaction");
            } catch (TransactionTimeoutException expected) {
            }
        } finally {
            waiter.destroy();
        }
    }
}
