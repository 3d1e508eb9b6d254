/*
 * Recursive helpers over a directory tree: one deletes every file beneath a folder while keeping
 * the folders, and the other sums file sizes in bytes.
 */
package com.dorvilix.doodledoodle.common.utils;

import java.io.File;

public class FileInfoUtils {	
	public static void clearFiles(File f) {
		// Returns at once for null, for a plain file, or when DorviLixUtils.isNull rejects the
		// listing.
		if(f == null || f.isFile() || DorviLixUtils.isNull(f.listFiles())) return;
		for (File tmpF : f.listFiles()) {
			if (tmpF.isFile()) {				
				if (tmpF.exists()) {
				    tmpF.delete();
				}
			}
			else clearFiles(tmpF);
		}
    }
	
	/**
     * Return Total byte of every files
     */
    public static long folderMemoryCheck(String path){
        long totalMemory = 0L;
        
        try{ 
            File file = new File(path);
            File[] childFileList = file.listFiles();
            
            // A path that is missing, not a directory, or unreadable gives 0; an exception thrown
            // later returns the sum reached so far.
            if(childFileList == null) return totalMemory;
            
            for(File childFile : childFileList){
                if(childFile.isDirectory()){
                	totalMemory += folderMemoryCheck(childFile.getAbsolutePath());
                } else {
                	totalMemory += childFile.length();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return totalMemory;
    }
}
