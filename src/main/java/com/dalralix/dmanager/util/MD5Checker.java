/*
 * Computes MD5 hashes as 32-character lower-case hex from a file, path, byte array or stream, and
 * compares them with an expected hash. That expected hash is either a string or the first line
 * read from a file, path, stream or byte array. checkMD5 drives both halves: the data bean is
 * hashed through the overload chain that ends in the byte-array version, the pattern bean is
 * resolved to text, and the two strings are compared exactly. Every data source is read fully into
 * memory before hashing. main is a standalone experiment outside the checking path.
 */
package com.dalralix.dmanager.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Random;

public class MD5Checker {

    public static void main(String[] args) {
	try {
	    Path path = Paths.get("C:\\z101", "guava-19.0.jar");
	    byte[] allBytes = Files.readAllBytes(path);
	    String origMD5Hash = generateMD5Hash(allBytes);
	    System.err.println("origMD5Hash=" + origMD5Hash);
	    
	    // Each round sets one random byte to 127, hashes, and prints only if the hash still
	    // matches, for example when that byte already held 127. The byte is restored after each
	    // round, so rounds are independent.
	    for (int i = 1; i <= 100000; i++) {
		// An empty file makes the range 0..-1, so nextInt gets 0 and throws, and the catch below
		// prints it.
		int index = getInt(0, allBytes.length - 1);
		byte originalByte = allBytes[index];
		allBytes[index] = Byte.MAX_VALUE;
		String mD5Hash = generateMD5Hash(allBytes);
		if (origMD5Hash.equals(mD5Hash)) {
		    System.err.println(origMD5Hash + " - " + mD5Hash + "   " + index);
		}
		allBytes[index] = originalByte;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Inclusive on both ends: nextInt(max - min + 1) yields 0..max-min, which is then shifted by
     * min.
     */
    private static int getInt(int min, int max) {
	return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * 
     * @param inputDataBean
     *            input data, where file hash calculating should be perform
     * @param md5PatternBean
     *            pattern for MD5 hash validation that should be perform for input data
     * @return "true" only if MD5 hash generated from input data by <br/>
     *         {@link com.dalralix.dmanager.util.MD5Checker#generateMD5Hash(InputDataBean)} equals MD5 hash from the pattern bean
     * @throws Exception
     */
    public static boolean checkMD5(InputDataBean inputDataBean, MD5PatternBean md5PatternBean) throws Exception {

	boolean result = false;

	String generatedMd5Hash = generateMD5Hash(inputDataBean);
	String md5HashPattern = getMD5HashPattern(md5PatternBean);

	// A null pattern, such as readLine on an empty pattern file, gives false rather than an
	// exception; the match is case-sensitive and the generated side is always lower-case.
	if (generatedMd5Hash != null && md5HashPattern != null) {
	    if (generatedMd5Hash.equals(md5HashPattern)) {
		result = true;
	    }
	}

	return result;
    }

    /**
     * 
     * @param inputDataBean
     *            input data, where file hash calculating should be perform
     * @return MD5 hash for origin literal input data, like: "c6d9be1e97f26ce07a53847f45970d66"
     * @throws Exception
     */
    public static String generateMD5Hash(InputDataBean inputDataBean) throws Exception {

	// Sources are tried in a fixed order: file, path, byte array, stream. Each bean constructor
	// fills one field, so a bean built from null falls through to the exception.
	if (inputDataBean.getFile() != null) {
	    return generateMD5Hash(inputDataBean.getFile());
	} else if (inputDataBean.getPath() != null) {
	    return generateMD5Hash(inputDataBean.getPath());
	} else if (inputDataBean.getByteArray() != null) {
	    return generateMD5Hash(inputDataBean.getByteArray());
	} else if (inputDataBean.getInputStream() != null) {
	    return generateMD5Hash(inputDataBean.getInputStream());
	}

	throw new Exception("No input source for MD5 hash generating");
    }

    /**
     * 
     * @param is
     *            input data, where file hash calculating should be perform, input stream
     * @return MD5 hash for origin literal input data, like: "c6d9be1e97f26ce07a53847f45970d66"
     * @throws Exception
     */
    private static String generateMD5Hash(InputStream is) throws Exception {
	// Reads to the end of the stream in 16 KB chunks into memory; the stream is not closed here.
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] buffer = new byte[16 * 1024];
	int bytesReaded;
	while ((bytesReaded = is.read(buffer, 0, buffer.length)) != -1) {
	    baos.write(buffer, 0, bytesReaded);
	}
	return generateMD5Hash(baos.toByteArray());
    }

    /**
     * Overloaded generateMD5Hash method
     */
    private static String generateMD5Hash(File file) throws Exception {
	return generateMD5Hash(file.toPath());
    }

    /**
     * Overloaded generateMD5Hash method
     */
    public static String generateMD5Hash(Path path) throws Exception {
	return generateMD5Hash(Files.readAllBytes(path));
    }

    private static String generateMD5Hash(byte[] bytes) throws Exception {
	MessageDigest md = MessageDigest.getInstance("MD5");
	md.update(bytes);
	byte[] digest = md.digest();
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < digest.length; i++) {
	    // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading zero:
	    // 0x0a gives 266, "10a", "0a"; -1 masks to 255, then 511, "1ff", "ff".
	    sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
	}
	return sb.toString();
    }

    public static String getMD5HashPattern(MD5PatternBean md5Bean) throws Exception {
	// Pattern sources are tried as file, string, stream, path, byte array; a string is returned as
	// is, untrimmed.
	if (md5Bean.getMd5AsFile() != null) {
	    return readMD5Hash(md5Bean.getMd5AsFile());
	} else if (md5Bean.getMd5AsString() != null) {
	    return md5Bean.getMd5AsString();
	} else if (md5Bean.getMd5AsInputStream() != null) {
	    return readMD5Hash(md5Bean.getMd5AsInputStream());
	} else if (md5Bean.getMd5AsPath() != null) {
	    return readMD5Hash(md5Bean.getMd5AsPath());
	} else if (md5Bean.getMd5AsByteArray() != null) {
	    return readMD5Hash(md5Bean.getMd5AsByteArray());
	}
	
	throw new Exception("No input source for MD5 hash pattern");
    }

    private static String readMD5Hash(File md5HashFile) throws Exception {
	return readMD5Hash(md5HashFile.getAbsolutePath());
    }

    private static String readMD5Hash(Path md5HashPath) throws Exception {
	return readMD5Hash(md5HashPath.toString());
    }

    private static String readMD5Hash(String md5HashFile) throws Exception {
	try (BufferedReader br = new BufferedReader(new FileReader(md5HashFile))) {
	    return readMD5Hash(br);
	}
    }

    private static String readMD5Hash(byte[] byteArray) throws Exception {
	try (ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);) {
	    return readMD5Hash(bis);
	}
    }

    private static String readMD5Hash(InputStream inputStream) throws Exception {
	// Decodes with the platform default charset; closing the reader also closes the caller's
	// stream.
	try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
	    return readMD5Hash(br);
	}
    }

    private static String readMD5Hash(BufferedReader bufferedReader) throws Exception {
	// Only the first line counts, without its line terminator but with any spaces kept; returns
	// null for an empty source.
	return bufferedReader.readLine();
    }

    /**
     * Holds one data source for hashing; the constructor used decides which field is non-null.
     */
    public static class InputDataBean {

	private InputStream inputStream;
	private File file;
	private Path path;
	private byte[] byteArray;

	public InputDataBean(File file) {
	    this.file = file;
	}

	public InputDataBean(byte[] byteArray) {
	    this.byteArray = byteArray;
	}

	public InputDataBean(InputStream inputStream) {
	    this.inputStream = inputStream;
	}

	public InputDataBean(Path path) {
	    this.path = path;
	}

	public File getFile() {
	    return file;
	}

	public InputStream getInputStream() {
	    return inputStream;
	}

	public byte[] getByteArray() {
	    return byteArray;
	}

	public Path getPath() {
	    return path;
	}
    }

    /**
     * Holds one source for the expected hash, with the same one-field-per-constructor rule.
     */
    public static class MD5PatternBean {

	private InputStream md5AsInputStream;
	private String md5AsString;
	private File md5AsFile;
	private Path md5AsPath;
	private byte[] md5AsByteArray;

	public MD5PatternBean(String md5AsString) {
	    this.md5AsString = md5AsString;
	}

	public MD5PatternBean(File md5AsFile) {
	    this.md5AsFile = md5AsFile;
	}

	public MD5PatternBean(Path md5AsPath) {
	    this.md5AsPath = md5AsPath;
	}

	public MD5PatternBean(InputStream md5AsInputStream) {
	    this.md5AsInputStream = md5AsInputStream;
	}

	public MD5PatternBean(byte[] md5AsByteArray) {
	    this.md5AsByteArray = md5AsByteArray;
	}

	public String getMd5AsString() {
	    return md5AsString;
	}

	public File getMd5AsFile() {
	    return md5AsFile;
	}

	public InputStream getMd5AsInputStream() {
	    return md5AsInputStream;
	}

	public byte[] getMd5AsByteArray() {
	    return md5AsByteArray;
	}

	public Path getMd5AsPath() {
	    return md5AsPath;
	}
    }
}
