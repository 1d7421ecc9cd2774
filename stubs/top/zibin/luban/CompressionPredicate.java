/*
 * Replacement for the Luban image compressor (not served): which files are compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
