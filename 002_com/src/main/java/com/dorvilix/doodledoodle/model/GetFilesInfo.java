/*
 * Pairs a file path with its folder. Both protected fields are set only by the constructor, and
 * there are no getters, so they are read directly by subclasses or by classes in this package.
 */
package com.dorvilix.doodledoodle.model;

public class GetFilesInfo {
    protected String filepath;
    protected String filefolder;

    public GetFilesInfo(String filepath, String filefolder) {
        this.filepath = filepath;
        this.filefolder = filefolder;
    }

}
